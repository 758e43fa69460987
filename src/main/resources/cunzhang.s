# 村长: gives the way into the forest
if chief = 1 goto again
say 村长 4 森林就在村子东边。你愿意去看看吗？
choice 好，你自己决定吧。|去森林看看|让我想想
if optionIndex = 0 goto yes
say 村长 4 想好了再来找我。
end
:yes
set chief 1
quest main 0 2
quest main 1 1
say 村长 4 狼王就在森林深处，千万小心。
say 布莱特 0|1> 我是村里的樵夫布莱特，这一路我陪你去。
join 1
end
:again
if ST > 17 goto back
say 村长 4 狼王就在森林深处，千万小心。
end
:back
if isST > 0 goto thanks
trial
end
:thanks
quest main 2 2
say 村长 4 谢谢你赶走了狼王！村子终于太平了。
end
