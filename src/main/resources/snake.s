# a snake has touched the player
battle 5
end
