hint 路人 看看他
end
