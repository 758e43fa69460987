set chief 2
add chief 3
if chief = 5 goto five
set place 99
:five
if chief ! 5 goto wrong
if chief < 6 goto less
:wrong
set place 98
end
:less
if chief > 4 goto more
end
:more
set place 7
msg 0 好
set key 9
end
