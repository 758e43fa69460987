choice 好|甲|乙
set place 11
end
