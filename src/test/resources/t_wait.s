wait 600
set key 3
end
