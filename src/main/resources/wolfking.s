# 狼王, at the far end of the forest: the end of the trial
if ST > 17 goto done
say 狼王 7 人类，你竟敢闯进我的森林！
say 莉莉奥 0|3> 我是村里的法师莉莉奥，一路跟着你们过来的，让我也来帮忙！
join 3
battle 7 boss
quest main 1 2
quest main 2 1
set ST 18
say 菲碧 0 狼王被打败了，回村向村长复命吧。
trial list
end
:done
say 狼王 7 ……
end
