# a wolf has touched the player
battle 4
add wolves 1
end
