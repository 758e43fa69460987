# 青石村. A new game starts here; the way back from the forest leads here too.
map 1
npc 0 8 5 村长
npc 1 14 12
npc 2 20 10
hint 路人 按5键和他说话
if place = 2 goto fromForest
player 5 9 1
if ST = 0 goto prologue
goto done
:fromForest
player 26 9 2
goto done
:prologue
intro 3000 很久以前，幻境之中有一座青石村。
story 菲碧在村口醒来，不记得自己是怎么来到这里的。
lock on
flash 6
hide scene on
wait 400
hide scene off
hide sprites on
wait 400
hide sprites off
pan 96 0 4
pan -96 0 4
move 村长 1 12
anim 村长 4 2
say 村长 4|0 你终于醒了。
say 菲碧 4|0> 这是哪里？
say 村长 <4 这里是青石村。森林里最近狼患严重，你能帮帮我们吗？
quest main 0 1
gold 100
item 16 2
item 0 1
item 4 1
lock off
set ST 1
:done
set place 1
end
