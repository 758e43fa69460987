# 商人
say 商人 5 欢迎光临！
shop
end
