# 幽暗森林, east of the village
map 2
npc 6 6 10 猎人
npc 3 12 5 野狼甲
npc 3 18 12 野狼乙
npc 4 8 15 毒蛇
npc 5 25 15 狼王
player 2 9 3
set place 2
if chief = 1 goto go
say 菲碧 0 还是先和村长谈谈吧。
:go
end
