# 猎人: wants three wolves chased away
if hunter = 2 goto done
if hunter = 1 goto ask
say 猎人 4 森林里的野狼太多了，帮我赶走三只吧。
quest side 0 1
set hunter 1
say 修恩 0|2> 我是猎人的徒弟修恩，让我跟你们一起去吧。
join 2
end
:ask
if wolves < 3 goto notyet
say 猎人 4 谢谢你！这点钱拿去吧。
quest side 0 2
set hunter 2
gold 200
end
:notyet
say 猎人 4 还差几只野狼。
end
:done
say 猎人 4 这片森林现在安全多了。
end
