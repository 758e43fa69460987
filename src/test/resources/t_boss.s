battle 7 boss
end
