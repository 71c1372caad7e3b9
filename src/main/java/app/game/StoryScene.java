/*
 * Turns each script entry into typed text and a picture. The entry's UTF-8 bytes are copied into a
 * shared buffer and parsed byte by byte into text rows, while markers in the text set the static
 * pose, emotion, sceneNumber and transitionType fields. render runs a one-time reset in subState
 * 0. In subState 1 it redraws the screen every frame: updateText advances the parser one step, or
 * to the end of the entry once skipTyping is set, and render then calls the drawSceneN that
 * matches sceneNumber. onKey reads advanceFlag and transitionType to skip typing, load the next
 * entry or leave the story. loadImages must run before render, because every drawSceneN indexes
 * the arrays it fills.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Plays the illustrated story. Script lines are typed into rows at x 12, y 170 + row*20, under a
 * picture chosen by sceneNumber, pose and emotion. At a segment end it hands off through
 * GameState.nextScreen.
 */
public class StoryScene {

    /**
     * One entry per page, each ending with *ne, *st or *ed, the only markers that set advanceFlag.
     * A segment opens with *sNN plus *sa or *ea; *st closes a story's first half and *ed its
     * second. Every non-ASCII character is read as three UTF-8 bytes, so entries may use only
     * characters whose UTF-8 form is three bytes long, as the CJK text and full-width punctuation
     * here are.
     */
    public static String[] script = {
        "*s01*g01*sa童话中的公主与王子最终会幸福地一起生活吧？*lf或许…可能是这样的吧？*ne",
        "但是，如果公主们的白马王子都是同一个人的话…*lf某人可真是花心大萝卜!*ne",
        "现在就看看事实的真相吧!*ne",
        "*g02王子击退了邪恶的敌人，亲吻了正在熟睡的公主，然后公主从睡梦中醒来。*ne",
        "喔~原来你就是森林中的睡美人公主，我是来解救你的阿里巴巴王子，*lf跟我结婚吧!*ne",
        "公主满口酒味做了回答:帅哥!抽烟吗？*ne",
        "*g03(这是什么公主啊！？竟然喝醉酒在这睡着了!!*lf居然…还抽烟!)*ne",
        "王子弱弱的回答到:为健康着想我不抽烟…*ne",
        "啊~是吗？那买几个火柴吧!姐姐我最近生意不好…*ne",
        "王子:拜托！这个不是卖火柴的故事!*ne",
        "别那么认真嘛！姐姐我很前卫的呦…哈哈哈~*ne",
        "王子:……*ne",
        "*e01公主忽然很惊喜的问:刚才你说过你是王子吧？*ne",
        "*g03是来解救我并结婚的吗？*ne",
        "*e02那个，我想考虑一下……*ne",
        "*e03哎~我说老公！呵呵~姐姐我最擅长的功夫是\"无敌剪刀脚\"想试试吗？*ne",
        "*e03王子在胁迫下跟公主结了婚，回到了皇宫里。*ne",
        "*e00*g04但是进宫一看，阿里巴巴竟然有三个老婆！*ne",
        "哈哈，不要惊讶，在我们这是一夫多妻制,我来给你介绍一下~*ne",
        "第一个老婆是白雪公主，第二个老婆是灰姑娘，第三个是人鱼公主哈哈哈…*ne",
        "睡美人公主喷着唾沫吼到:你是在说笑吧！？*ne",
        "*e04当初看着你可怜才跟你结婚…你居然有三个老婆？*ne",
        "这简直就是个悲剧！可怜我这个集美貌与智慧于一身的…*ne",
        "我们三个也很郁闷…为什么选一个跟我们水准不相符的大妈…(白雪公主打断说到)*ne",
        "对~!哎呦~你看她这满身酒味！(灰姑娘喊到)*ne",
        "*e05话还没说完,白雪公主和灰姑娘就与睡美人揪着辫子厮打起来…*ne",
        "有眼力件儿的人鱼公主摸着假发,提出一个方案。*ne",
        "那个…姐姐们,不管喜欢也好，讨厌也好,现在已经是不能改变的了。*ne",
        "*e00不如我们做个游戏,谁在王子的心里最深谁就留下,剩下的离开怎么样？*ne",
        "睡美人表示赞成，游戏接着就开始了。*st",
        "*s01*g05*e06*ea王妃们在竞争中产生了友谊！*ne",
        "共同辅佐着阿里巴巴王子,王国就这样太平盛世下去…*ne",
        "如果故事如果这样结束就好了…*ne",
        "*e07但是狗改不了吃屎…三年后~*ne",
        "阿里巴巴又出去沾花惹草…*ne",
        "*e08为了赢得第5个公主的欢心，王子又开始活动起来…*ne",
        "王子用200头疯牛制作成路易伪登皮包送给公主。*ne",
        "因为这件事得罪了\"爱好和平委员会\"*ne",
        "为了平息事件，王子付出的赔偿几乎掏空了国库。*ne",
        "而第5位公主也知道了王子以前的劣迹,于是和别的王子结了婚。*ne",
        "得知了这个消息的夫人们,把王子赶出了王宫。*ne",
        "无家可归的王子只好在外面流浪…*ed",
        "*s02*g01*e00*sa这个故事是关于一个在寒冬里外出卖火柴的小女孩的故事。*ne",
        "小女孩由于偷喝了爸爸的酒而外出躲避怒火冲天的爸爸。*ne",
        "正赶上今天运气好，在街上遇到了一个卖木头的老爷爷。*ne",
        "小姑娘，来买我的木头吧！十段一个金币，简直是不赚你钱！*ne",
        "小女孩因为价格便宜，非常高兴，买下了所有的木头！*ne",
        "好了，做了笔便宜的买卖。这下就可以补偿爸爸的酒了~小女孩很高兴！*ne",
        "*g02老爷爷在卖完木头后马上就跑掉了，*lf这是怎么回事？*ne",
        "原来除了最外面的木头是好的，剩下的全是烂木头！*ne",
        "小女孩非常愤怒！*ne",
        "但是老爷爷已经消失了。*ne",
        "没办法，小女孩把烂木头都制成了坏火柴。*ne",
        "*g03她握者拳头对天发誓！*ne",
        "就是强卖也要把火柴都卖出去！*ne",
        "就这样吧！*st",
        "*s02*g03*ea在这样强卖和胁迫下，小女孩最终还是没有完成任务…*ne",
        "*g04害怕被爸爸骂，不敢回家，只好在寒冬下瑟瑟发抖。*ne",
        "冻僵的小女孩打算点燃剩下的火柴取暖。*ne",
        "但是伪劣火柴根本点不着，直到用废了所有的火柴，在最后一根的时候点燃了火柴。*ne",
        "*g05小女孩开始幻想温暖的房子，美味的菜肴，隐藏的香烟，冰箱里爸爸的美酒。*ne",
        "沉浸在幻想里的小女孩连火柴已经烧到头了还不知道。*ne",
        "啊~烫死了！被烫到的小女孩赶紧把火柴扔了。*ne",
        "*g06正好扔到了加油站的汽油上。*ne",
        "加油站爆炸了，大火把整个村庄都烧着了！*ne",
        "惊慌失措的小女孩急忙从村里逃走了！*ne",
        "然后由于疲惫过度在山上睡着了…(这时一位王子从这里路过…)*ed",
        "*s03*e01*sa被父亲以300斤大米的代价卖给怪大叔的少女喜儿…*ne",
        "由于父亲的无情和折磨人的晕船，喜儿难过的哭了好几天。*ne",
        "摇晃的船终于停下了，怪大叔找到喜儿。*ne",
        "怪大叔:\"到了,过来！\"*ne",
        "喜儿:\"你要做什么！？我不要！\"*ne",
        "怪大叔:\"晕船晕得你脑袋坏掉了吧。快点换衣服出去拍照。\"*ne",
        "喜儿:\"？？\"*ne",
        "怪大叔:\"花300斤大米买你来是白吃饭的吗！？我们要给你拍画报赚钱！\"*ne",
        "喜儿:\"！！\"*st",
        "*s03*e02*ea喜儿拍的<<少女时代>>画报引起了巨大轰动！*ne",
        "喜儿的画报开始逐渐走俏。*ne",
        "最后全国都因为<<少女时代>>而沸腾起来，粉丝会员都超过了100万名。*ne",
        "据说连盲人都想看她的画报…可想而知她的人气有多高！*ne",
        "成为明星的喜儿的画报也传到了他的家乡…*ne",
        "另一方面把女儿卖了换回300斤大米的父亲白劳…由于受到事业失败的打击而失明。*ne",
        "不知<<少女时代>>其实是自己女儿的他，积极的加入了粉丝俱乐部。*ne",
        "结果到了签名会那天…*ne",
        "站在最前排的白老爹听到<<少女时代>>主角就在自己附近时，顿时热血沸腾起来。*ne",
        "白老爹的眼睛突然重见光明,周围人一起向他表示了祝贺。*ne",
        "但是他马上就想找个老鼠洞钻进去。*ne",
        "被自己以300斤大米卖掉的女儿在睁着眼睛瞪着自己。*ne",
        "在她的手上还拿着\"我爱亲手制造的少女时代\"的牌子…*ed",
        "*s04*g01*e00*sa再过三天我这个头目就退休了！*ne",
        "我要把这个地方让给跟我共度生死的兄弟们，然后离开去颐养天年。*ne",
        "兄弟们…*ne",
        "我们兄弟只要联合起来，全世界的小动物们都会觉得恐惧！*ne",
        "我不会忘记跟你们在一起的日子！*ne",
        "再见了，我的部下们！*ne",
        "再见了,盗贼生活！*ne",
        "*g02部下们为我开了一周的欢送会，之后我离开了熟睡的他们，前往了修养地。*ne",
        "之后没几天…*ne",
        "*g03在我面前出现了一封信。*ne",
        "大哥，救救我们！*ne",
        "老么背叛了我们。*ne",
        "*e01他不但盗窃了我们的金库，还把大哥的退休金也偷了。*ne",
        "*e00请你得知后立即来帮助我们！*st",
        "*s04*g04*ea头目:阿里巴巴,你这个家伙！这回无路可逃了吧！？*ne",
        "头目:究竟是为什么？你居然背叛我们！*ne",
        "头目:别人的也就算了，连我的退休金都敢偷！*ne",
        "阿里巴巴:我最缺钱了，还被夫人们赶出了家，我需要钱！*ne",
        "头目:…什么？*ne", "惊谔~！*ne",
        "难道你就是邻国的传说中的花花公子？*ne",
        "阿里巴巴点点头。*ne", "就是我，大哥！*ne",
        "头目:真是倒霉…*ne", "你给我去死吧！*ne",
        "*g05*e02开*ne", "洞*ne", "*e03的*ne", "密*ne", "*e04码*ne", "已*ne",
        "*e05经*ne", "*e06改*ne", "了*ne", "*e07啊*ne", "啊~！*ne",
        "*e00头目:这是最后的洞了…密码是…密码不对！！？*ne",
        "由于无法解开密码，只剩下一把斧头的盗贼头目只能依靠砍柴来维持余生了。*ed",
        "*s05*g01*sa很久很久以前，一个村庄里有这样两个兄弟。*ne",
        "年轻能干擅长敛财的哥哥白起和懒惰没有责任感的弟弟白劳。*ne",
        "哥哥觉得弟弟可怜，对弟弟白劳非常照顾。*ne",
        "弟弟有了哥哥这个靠山，就更加懒惰起来…*ne",
        "*e01哥哥和嫂子劝了弟弟好多次…可是弟弟依然没有改过的迹象。*ne",
        "今天，弟弟又来讨饭吃了，嫂子拿着饭勺打了他两下！*ne",
        "*g02*e00老吃白饭，难道你不知道出去工作吗！？*ne",
        "做为男人应该努力工作！你现在这个样子，家里的女儿怎么办？*ne",
        "给了他两巴掌后，弟弟居然还不悔悟！*ne",
        "弟弟叫到:嫂子，生气就打我吧！打完我要吃红烧肉！*ne",
        "愤怒的嫂子决定狠狠的教训弟弟白劳…*st",
        "*s05*g02*ea在哥哥家被嫂子打得半死的白劳想到了个好主意。*ne",
        "不愿意劳动的话，我可以做一个挨打也可以赚钱的买卖！*ne",
        "*g03*e02决定了这个计划后的白劳不顾女儿的劝阻…*ne",
        "打了一个电话给5秒后就能贷款的高利贷后,白劳开始做生意。*ne",
        "开始的时候计划的虽然很好。*ne",
        "但是什么时候懒惰没责任心的人能做成大事了~！*ne",
        "他培育的能和世界明星\"舞\"相提并论的防御型格斗选手\"舞斯基\"首战被击溃。*ne",
        "他的独门生意也就此破产！*ne",
        "*g04*e00最后,债务像雪团似的飞来，为了还债，只好把自己的女儿买掉，换来300斤大米…*ne",
        "而且，受到打击的白劳眼睛也变瞎了…*ed",
        "*s06*e01*sa以前，蚂蚁和蚂蚱在一起上学。*ne",
        "两个人曾经是音乐大毕业的好朋友。*ne",
        "*e02与有钱人蚂蚱不一样，蚂蚁为了老父母的8000名兄弟姐妹，放弃了自己的梦想，开始廉价艰辛的生活。*ne",
        "*e01蚂蚱在父母的资助下打算去留学。*ne",
        "*e02放弃了梦想的蚂蚁十分羡慕蚂蚱，羡慕渐渐转化为嫉妒。*ne",
        "*e00*g01在大雪纷飞的冬天，蚂蚱来到了蚂蚁的家。*ne",
        "爸爸所在的韩国企业破产了...我想留学...你不是攒了很多钱吗…能借我点吗？*ne",
        "*e03嫉妒蚂蚱的蚂蚁心想，太好了~！！*ne",
        "只知道瞎混的小子，你也有今天~！*ne",
        "蚂蚁讽刺了蚂蚱几句。*ne",
        "蚂蚱哭着下定决心要卖掉提琴。*ne",
        "我的运气可能到此为止了，再见了，我的提琴…*ne",
        "*g02*e00想要卖掉提琴的蚂蚱，向当铺走去。*ne",
        "原来这就是全世界只有4把的传说中的提琴，应该能卖很多钱~！！*ne",
        "蚂蚱吓了一跳。*ne",
        "我家还有跟这一样的2台呢，都能卖掉吗！？*ne",
        "当然了，快拿来！*ne",
        "但是蚂蚁得知了这件事，觉得世界很不公平！*ne",
        "于是蚂蚁决定要和几个兄弟一起偷取提琴。*ne",
        "*g03结果正巧被蚂蚱撞见！*ne",
        "蚂蚱很生气，夺走了一个正在砍柴的老爷爷的斧头，要抓住前往典当铺的蚂蚁。*st",
        "*s06*g04*ea最终抢回提琴的蚂蚱向当铺走去…*ne",
        "看到放在自己面前的古董提琴，当铺主人开始犹豫…*ne",
        "现在只要确定价位就可以得到钱了吧？*ne",
        "蚂蚱开始构想最高的价位…无限大？*ne",
        "能用这个提琴演奏一首乐曲吗，我想欣赏一下~！*ne",
        "于是蚂蚱来了个即兴演奏~！*ne",
        "…真难听…不，不是…抱歉~，你…去留学的话，不打算换个专业吗？*ne",
        "提琴想卖个好价钱，当铺主人给了个合适的价格。*ne",
        "现在就剩下主人的最后敲板了~！*ne",
        "但是随着一声巨响，当铺跟着剧烈摇晃起来。*ne",
        "原因是受刺激的蚂蚁兄弟们，把当铺所在的大树锯了下来。*ne",
        "本来只要一敲定，蚂蚱想得到的东西都会到手。*ne",
        "可惜随着当铺倒下，提琴就摔成了几块木头。*ne",
        "闹翻了的蚂蚁和蚂蚱最终上了法庭…*ed",
        "*s07*g01*sa在很久以前的一个村庄里,有一个善良可爱的放羊少年。*ne",
        "由于少年非常善良正直，村庄里的人很相信他。*ne",
        "…但是…*ne",
        "老实说，少年是不得不善良…*ne",
        "*e01只要一说谎，鼻子就变长，大家马上就能看出来。*ne",
        "*e00*g02不过牧场主人是个恶毒的老板~！*ne",
        "他打算使计骗取工钱。*ne",
        "就是他扮成狼把所有的羊都夺走。*ne",
        "那么没看好羊的少年就不能得到工钱了~！*ne",
        "现在来介绍一下这个坏大叔的行为…*st",
        "*s07*g03*ea但是被骗的放羊少年真是想象不到。*ne",
        "狼出现后一喊，鼻子变长，还被一起放羊的说成撒谎精…*ne",
        "最后，不得不为了还清丢失羊的债，白天放羊，晚上去格斗大会(KOF)赚钱。*ne",
        "但是在一场与新进(KOF)大会的选手\"舞斯基\"战斗中用尽了气力，虽然获胜，确也筋疲力尽。*ne",
        "*e02最后在回家的途中，晕倒在山丘上…*ed",
        "*s08*e01*sa由于山上的一场大火把一切都烧成灰烬，23008只老鼠被迫搬家到一个寂静的村庄。*ne",
        "但是山沟里哪里有这么多老鼠吃的东西，老鼠们陷入了困境。*ne",
        "*g01*e00有一天，村里来了个乞丐青年。*ne",
        "这个乞丐青年对老鼠队长说可以把他们带到一个有吃有喝的好地方。*ne",
        "鼠队长欣然地答应了~*ne",
        "*g02*e02谁知这个青年是个捕鼠爱好家…*ne",
        "跟着青年的老鼠们都被他吃掉了的传闻传开后，老鼠们为了不被他逮到都躲在了角落里。*ne",
        "但是青年有一个能够追踪到老鼠的笛子。*ne",
        "现在来介绍一下青年是怎么抓老鼠的~！*e00*st",
        "*s08*g03*ea青年捕鼠的理由是村里的老鼠一少，村长就会赠给青年厚重的谢礼。*ne",
        "青年用得到的谢礼金，开了个消灭害虫的公司，一边挣钱，一边卖用鼠肉做的肉夹馍，成了富人。*ne",
        "不…*ne", "正确的说法是~*ne",
        "暂时是有钱人吧！*ne",
        "因为肉夹馍用的是老鼠肉…*ne",
        "所以青年因为违反了食品卫生法，被罚了很多钱。老鼠们也因为青年的捕杀而搬家了！*ne",
        "这以后，青年的害虫公司再也接不到生意…*ne",
        "公司开始逐渐没落，最后只能呆在家里…*ed",
        "*s09*g01*sa有一天被一个疯蚂蚱夺走斧头的老爷爷，在往山下走的路上摔倒了。*ne",
        "*g02*e01在摔倒的地方老爷爷发现了一个少年。*ne",
        "*g03*e00老爷爷把这个少年带回家。*ne",
        "清醒了吗，你叫什么名字？*ne",
        "匹诺曹…*ne",
        "匹诺曹？名字和长相一样怪！？*ne",
        "想起以前边砍柴边卖木头的生活…*ne",
        "现在斧头被抢走了，以后怎么活啊！？(老爷爷嘟囔道)*ne",
        "莫非是以前卖木头的时候欺骗小女孩遭天谴了！？*ne",
        "发疯了的老爷爷越看匹诺曹越像是木头！真的是人吗？*ne",
        "哈哈哈…当然了，我是人…不是木头人！*ne",
        "*e02吱~匹诺曹的鼻子变长了。*ne",
        "*e00原来，匹诺曹的鼻子说谎会变长呀！*ne",
        "*e02不是的~呀~吱~*ne", "！！！*ne",
        "老爷爷马上就得知了匹诺曹的秘密。*ne",
        "*e03呵呵呵…以后不用费劲到山上砍柴了！！*ne",
        "让他说谎鼻子变长，砍掉不就可以当柴火卖了吗！！*ne",
        "钱不就轻而易举的到手了吗~！*ne",
        "*e00现在来看看老爷爷怎么让匹诺曹说谎。*st",
        "*s09*g04*ea为了让匹诺曹说谎，而出题的老爷爷渐渐的名声大噪！*ne",
        "最后竟成了考试出题人员！*ne",
        "所以不用让匹诺曹说谎也能好好地生活下去了。*ne",
        "但是大家都做过题应该知道…*ne",
        "这些乱七八糟的题，确实让我们很痛苦！*ne",
        "匹诺曹呢？*ne",
        "匹诺曹是个运气好的例子！*ne",
        "由于说谎的特点，使得匹诺曹想到了一个发明！*ne",
        "*g05*e04就是测谎仪！*ne",
        "性能好到除了政治家谁都能骗到！*ed"
    };
    /**
     * Values such as 0, 30, 42 and 56 are indices of script entries that open a segment with *sa
     * or *ea; script[30] starts with *s01*g05*e06*ea right after the *st entry at 29.
     */
    public static int[] lineOffsets = {
        0, 30, 42, 56, 67, 76, 89, 103, 127, 138, 148, 169, 183, 193,
        198, 207, 216, 236
    };
    /**
     * Holds the string decoded for the current character; cleared at the start of each parse pass
     * and then appended to lines[currentLine].
     */
    public static String text = null;
    /**
     * curByte through curByte3 form a four-byte lookahead window at scriptPos. This lets four-byte
     * markers such as *g01 and three-byte ones such as *ne be matched. curByte is overwritten
     * while a multi-byte character is gathered.
     */
    public static byte curByte = 0;
    public static byte curByte1 = 0;
    public static byte curByte2 = 0;
    public static byte curByte3 = 0;
    /**
     * Running pixel width of the current row: plus 15 per three-byte character, plus 8 per single
     * byte, cleared on every new row.
     */
    public static int textWidth = 0;
    /**
     * Read cursor into scriptBytes. Each parse pass ends with scriptPos++, so a matched marker
     * adds only its length minus one.
     */
    public static int scriptPos = 0;
    /**
     * copyUtf8 overwrites only the prefix of this buffer, so bytes past a shorter entry's end keep
     * what a longer earlier entry left, and parsing relies on the end marker to stop first. Each
     * Chinese character takes three of the 360 bytes.
     */
    public static byte[] scriptBytes = new byte[360];
    /**
     * Index into script of the entry being shown. In this class only onKey increments it, and
     * render's setup leaves it unchanged.
     */
    public static int lineIndex = 0;
    /**
     * Set to 1 by *ne, *st or *ed once the whole entry is parsed. onKey moves on only while it is
     * 1 and clears it when the next entry is loaded.
     */
    public static int advanceFlag;
    /**
     * Row fill in half-width units: 2 per three-byte character, 1 per single byte. Reaching 21
     * starts a new row, so a row holds at most 11 Chinese characters (22 units), or 10 plus one
     * ASCII byte.
     */
    public static int charCount;
    /**
     * Row being filled. Rows are drawn at y = 170 + row * 20, so row 3 lands at y 230.
     */
    public static int currentLine;
    /**
     * 1 while the entry is still being parsed; 0 once an end marker or row 6 stops it. render
     * draws the rows only when it is 0, because the parse methods draw them while it is 1.
     */
    public static int typing;
    /**
     * Set to 0..7 by *g01..*g08 and reset to 0 by every *sNN. Most drawSceneN methods use it to
     * index their main frame array.
     */
    public static int pose;
    /**
     * Set to 0..8 by *e00..*e08. Each drawSceneN adds extra images only for the values it tests,
     * so any other value draws just the main picture.
     */
    public static int emotion;
    /**
     * Horizontal pan of the scene-1 picture. Reset to 0 only by render's setup, slid left by
     * emotion 7 and pinned at -120 by emotion 8.
     */
    public static int offsetX;
    /**
     * Set to 1..9 by *s01..*s09; it picks which drawSceneN render calls, and 0 draws no picture.
     * It also feeds the *st exit, which targets nextScreen sceneNumber - 1.
     */
    public static int sceneNumber;
    /**
     * 0 after setup, 3 after *sa, 4 after *ea, 1 after *st, 2 after *ed. It persists across
     * entries, so after an *sa entry the key-35 shortcut stays live through the following *ne
     * entries until *st sets 1.
     */
    public static int transitionType;
    Image skipIcon;
    Image[] pic04Frames;
    Image story03fImg;
    Image story03eImg;
    Image[] pic01Frames;
    Image[] story021Frames;
    Image[] story02Frames;
    Image[] pic02Frames;
    Image[] pic03Frames;
    Image[] e03Frames;
    Image[] e04Frames;
    Image[] e05Frames;
    Image[] pic05Frames;
    Image[] pic06Frames;
    Image[] storyFrames;
    Image[] story03Frames;
    Image[] pic09Frames;
    Image[] pic07Frames;
    Image[] e09Frames;
    Image story013Img;
    Image story014Img;
    /**
     * Text rows for the current entry. Each is reset to an empty string before parsing so that the
     * += appends do not start from a null value.
     */
    String[] lines = new String[7];

    /**
     * Loads every picture the scene methods draw, holding GameState.loading true meanwhile. Each
     * loadImageSequence call passes one less than the array length as its last argument (4 and 3,
     * 9 and 8, and so on). The frame counts must cover the highest index each drawSceneN uses;
     * pic02Frames needs 6 because *g06 in story 2 selects pose 5, and drawScene8 reads
     * pic02Frames[5].
     */
    public void loadImages() {
        GameState.loading = true;
        skipIcon = GameUtil.loadImage("img/Main00/sharpskip");
        story03fImg = GameUtil.loadImage("img/story01/story03f");
        story03eImg = GameUtil.loadImage("img/story01/story03e");
        story013Img = GameUtil.loadImage("img/story01/story013");
        story014Img = GameUtil.loadImage("img/story01/story014");

        pic04Frames = new Image[4];
        GameUtil.loadImageSequence(pic04Frames, 0, "img/story01/story_pic04", 0, 3);

        pic01Frames = new Image[5];
        GameUtil.loadImageSequence(pic01Frames, 0, "img/story02/story_pic01", 0, 4);
        story021Frames = new Image[5];
        GameUtil.loadImageSequence(story021Frames, 0, "img/story02/story021", 0, 4);
        story02Frames = new Image[4];
        GameUtil.loadImageSequence(story02Frames, 0, "img/story02/story02", 0, 3);
        pic02Frames = new Image[6];
        GameUtil.loadImageSequence(pic02Frames, 0, "img/story00/story_pic02", 0, 5);
        pic03Frames = new Image[5];
        GameUtil.loadImageSequence(pic03Frames, 0, "img/story02/story_pic03", 0, 4);
        e03Frames = new Image[6];
        GameUtil.loadImageSequence(e03Frames, 0, "img/story02/e03", 0, 5);
        e04Frames = new Image[2];
        GameUtil.loadImageSequence(e04Frames, 0, "img/story01/e04", 0, 1);
        e05Frames = new Image[4];
        GameUtil.loadImageSequence(e05Frames, 0, "img/story00/e05", 0, 3);
        pic05Frames = new Image[4];
        GameUtil.loadImageSequence(pic05Frames, 0, "img/story00/story_pic05", 0, 3);
        pic06Frames = new Image[4];
        GameUtil.loadImageSequence(pic06Frames, 0, "img/story03/story_pic06", 0, 3);
        storyFrames = new Image[2];
        GameUtil.loadImageSequence(storyFrames, 0, "img/story00/story", 0, 1);
        story03Frames = new Image[9];
        GameUtil.loadImageSequence(story03Frames, 0, "img/story03/story03", 0, 8);
        pic09Frames = new Image[5];
        GameUtil.loadImageSequence(pic09Frames, 0, "img/story03/story_pic09", 0, 4);
        pic07Frames = new Image[3];
        GameUtil.loadImageSequence(pic07Frames, 0, "img/story01/story_pic07", 0, 2);
        e09Frames = new Image[2];
        GameUtil.loadImageSequence(e09Frames, 0, "img/story03/e09", 0, 1);

        GameState.loading = false;
    }

    /**
     * Clears every image reference set by loadImages, then calls GameUtil.runGc. After this, a
     * drawSceneN call would index a null array, so loadImages must run again before render draws a
     * scene.
     */
    public void releaseImages() {
        skipIcon = null;
        pic04Frames = null;
        story03fImg = null;
        story03eImg = null;
        pic01Frames = null;
        story021Frames = null;
        story02Frames = null;
        pic02Frames = null;
        pic03Frames = null;
        e03Frames = null;
        story013Img = null;
        story014Img = null;
        e04Frames = null;
        e05Frames = null;
        pic05Frames = null;
        pic06Frames = null;
        storyFrames = null;
        story03Frames = null;
        pic09Frames = null;
        pic07Frames = null;
        e09Frames = null;
        GameUtil.runGc();
    }

    // Copies the UTF-8 encoding of srcStr into dest starting at offset.
    public void copyUtf8(byte[] dest, int offset, String srcStr) {
        byte[] bytes1 = null;
        try {
            // getBytes with a named charset declares UnsupportedEncodingException, hence the try.
            // If the bytes do not fit after offset, System.arraycopy throws before copying
            // anything; the catch prints the trace and dest keeps its old contents.
            bytes1 = srcStr.getBytes("UTF-8");
            System.arraycopy(bytes1, 0, dest, offset, bytes1.length);
            bytes1 = null;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Plain array read with no bounds check. The parsers call it for indices up to scriptPos + 3,
     * so a read past byte 359 throws ArrayIndexOutOfBoundsException.
     */
    public byte byteAt(byte[] arr, int idx) {
        return arr[idx];
    }

    /**
     * Prepares script[lineIndex] for parsing: sets typing so updateText starts consuming it,
     * empties all rows and copies the entry to the start of scriptBytes. It leaves scriptPos and
     * charCount untouched, so callers reset those first, as render's setup does.
     */
    public void loadScriptLine() {
        typing = 1;
        currentLine = 0;
        for (int i = 0; i < lines.length; i++) {
            lines[i] = null;
            lines[i] = new String();
        }
        textWidth = 0;
        copyUtf8(scriptBytes, 0, script[lineIndex]);
    }

    /**
     * Two-stage state machine on GameState.subState. Stage 0 runs once to reset the parser and
     * start the music, then advances to stage 1, which redraws the whole screen every frame. Any
     * other subState draws nothing.
     */
    public void render() {
        int i;
        switch (GameState.subState) {
            case 0:
                if (skipIcon == null) {
                }
                // Setup zeroes the parser and picture state. lineIndex is not among the reset
                // fields, so the first entry parsed is whatever script[lineIndex] currently is.
                offsetX = 0;
                transitionType = 0;
                GameState.fadeTimer = 0;
                pose = 0;
                emotion = 0;
                scriptPos = 0;
                textWidth = 0;
                curByte = 0;
                curByte1 = 0;
                curByte2 = 0;
                curByte3 = 0;
                charCount = 0;
                currentLine = 0;
                for (i = 0; i < lines.length; i++) {
                    lines[i] = null;
                    lines[i] = new String();
                }
                // typing is cleared here only to be set to 1 again by loadScriptLine two lines
                // below.
                typing = 0;
                sceneNumber = 0;
                loadScriptLine();
                SceneRenderer.drawBackground();
                // The track depends on skipTyping as it stands when the scene starts: 10 when it
                // is 0, otherwise 11.
                if (GameState.skipTyping == 0) {
                    MainCanvas.midiPlayer.play(10);
                } else {
                    MainCanvas.midiPlayer.play(11);
                }
                GameState.subState++;
                break;
            case 1:
                // The background is redrawn first each frame and covers the old text, which is why
                // the rows are redrawn every frame, either by a parse method or by the loop below.
                SceneRenderer.drawBackground();
                updateText();
                // While typing is 1 the parse methods draw the rows themselves; once parsing
                // stops, this loop keeps the rows on screen.
                if (typing == 0) {
                    for (i = 0; i <= currentLine; i++) {
                        GameUtil.drawText(12, 170 + i * 20, lines[i], 0);
                    }
                }
                // At most one picture is drawn per frame, picked by sceneNumber, and it is drawn
                // after the text.
                if (sceneNumber == 1) {
                    drawScene1();
                }
                if (sceneNumber == 2) {
                    drawScene2();
                }
                if (sceneNumber == 3) {
                    drawScene3();
                }
                if (sceneNumber == 4) {
                    drawScene4();
                }
                if (sceneNumber == 5) {
                    drawScene5();
                }
                if (sceneNumber == 6) {
                    drawScene6();
                }
                if (sceneNumber == 7) {
                    drawScene7();
                }
                if (sceneNumber == 8) {
                    drawScene8();
                }
                if (sceneNumber == 9) {
                    drawScene9();
                }
                // fadeTimer is raised before the test, so the first frame sees 1 and fadeTimer / 2
                // gives 0. Frame 1 fills the 180x140 picture area with color 0, frames 2-3 and 4-5
                // use the two fillRgb values, and from frame 6 on nothing covers the picture.
                GameState.fadeTimer++;
                if (GameState.fadeTimer < 6) {
                    switch (GameState.fadeTimer / 2) {
                        case 0:
                            GameUtil.setColor(0);
                            GameUtil.fillRect(60, 60, 180, 140);
                            break;
                        case 1:
                            GameUtil.fillRgb(1056964608, 60, 60, 180, 140);
                            break;
                        case 2:
                            GameUtil.fillRgb(2130706432, 60, 60, 180, 140);
                            break;
                    }
                }
                // These two images are drawn last, so they sit above the text and the picture.
                GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, 36);
                GameUtil.drawImageTransformed(120, 279, skipIcon, 0, 0, 0, 0, 3);
                break;
        }
    }

    /**
     * Scene 3 ignores pose. Emotion 1 shows the fourth pic04Frames image with story03fImg on top,
     * emotion 2 shows story03eImg instead, and any other emotion leaves only the background.
     */
    public void drawScene3() {
        if (emotion == 1) {
            GameUtil.drawImageAt(60, 60, pic04Frames[3], 0);
            GameUtil.drawImageAt(148, 81, story03fImg, 0);
        }
        if (emotion == 2) {
            GameUtil.drawImageAt(60, 60, story03eImg, 0);
        }
    }

    // Parses the whole current line at once. Markers: *gNN pose, *eNN emotion,
    // *sNN scene, *lf line break, *sa/*ea transition type, *ne/*st/*ed end of line.
    public void parseScript() {
        // Runs one byte, character or marker per pass until an end marker or row 6 clears typing.
        // It mirrors parseScriptStep, except that the markers form an else-if chain and a leading
        // space is dropped rather than appended.
        while (typing == 1) {
            text = null;
            // Reads four bytes ahead, so scriptPos + 3 must stay inside the 360-byte buffer.
            curByte = byteAt(scriptBytes, scriptPos);
            curByte1 = byteAt(scriptBytes, scriptPos + 1);
            curByte2 = byteAt(scriptBytes, scriptPos + 2);
            curByte3 = byteAt(scriptBytes, scriptPos + 3);
            // A set high bit is taken as the first byte of a three-byte UTF-8 character. The next
            // two bytes are gathered and scriptPos ends on the last of them, so the trailing
            // scriptPos++ moves past the whole character. Only three-byte sequences are handled
            // this way.
            if ((curByte & 0x80) != 0) {
                byte[] utf8Bytes = new byte[3];
                utf8Bytes[0] = curByte;
                scriptPos++;
                curByte = byteAt(scriptBytes, scriptPos);
                utf8Bytes[1] = curByte;
                scriptPos++;
                curByte = byteAt(scriptBytes, scriptPos);
                utf8Bytes[2] = curByte;
                try {
                    text = new String(utf8Bytes, "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                lines[currentLine] += text;
                // A Chinese character counts as two units toward the 21-unit row limit.
                textWidth += 15;
                charCount += 2;
                utf8Bytes = null;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 49) {
                scriptPos += 3;
                pose = 0;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 50) {
                MainCanvas.keyCooldown = 0;
                scriptPos += 3;
                pose = 1;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 51) {
                scriptPos += 3;
                pose = 2;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 52) {
                scriptPos += 3;
                pose = 3;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 53) {
                scriptPos += 3;
                pose = 4;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 54) {
                scriptPos += 3;
                pose = 5;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 55) {
                scriptPos += 3;
                pose = 6;
            } else if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 56) {
                scriptPos += 3;
                pose = 7;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 48) {
                scriptPos += 3;
                emotion = 0;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 49) {
                scriptPos += 3;
                emotion = 1;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 50) {
                scriptPos += 3;
                emotion = 2;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 51) {
                scriptPos += 3;
                emotion = 3;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 52) {
                scriptPos += 3;
                emotion = 4;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 53) {
                scriptPos += 3;
                emotion = 5;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 54) {
                scriptPos += 3;
                emotion = 6;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 55) {
                scriptPos += 3;
                emotion = 7;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 56) {
                scriptPos += 3;
                emotion = 8;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 49) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 1;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 50) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 2;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 51) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 3;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 52) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 4;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 53) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 5;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 54) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 6;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 55) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 7;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 56) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 8;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 57) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 9;
            } else if (curByte == 42 && curByte1 == 110 && curByte2 == 101) {
                scriptPos += 2;
                advanceFlag = 1;
                typing = 0;
            } else if (curByte == 42 && curByte1 == 108 && curByte2 == 102) {
                scriptPos += 2;
                currentLine++;
                charCount = 0;
                textWidth = 0;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 97) {
                scriptPos += 2;
                transitionType = 3;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 97) {
                scriptPos += 2;
                transitionType = 4;
            } else if (curByte == 42 && curByte1 == 115 && curByte2 == 116) {
                scriptPos += 2;
                advanceFlag = 1;
                typing = 0;
                transitionType = 1;
            } else if (curByte == 42 && curByte1 == 101 && curByte2 == 100) {
                scriptPos += 2;
                advanceFlag = 1;
                typing = 0;
                transitionType = 2;
            } else if (curByte == 32 && charCount == 0) {
                textWidth--;
            } else if (curByte != '*') {
                byte[] singleByte = new byte[1];
                singleByte[0] = curByte;
                try {
                    text = new String(singleByte, "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                lines[currentLine] += text;
                textWidth += 8;
                charCount++;
                singleByte = null;
            }
            // Rows are redrawn after every byte, although the whole loop finishes within a single
            // frame.
            for (int i = 0; i <= currentLine; i++) {
                GameUtil.drawText(12, 170 + i * 20, lines[i], 0);
            }
            // Wrapping happens after the character is added. Ten Chinese characters give 20 units
            // and stay on the row; the 11th gives 22 and sends the next character to a new row.
            if (charCount >= 21) {
                currentLine++;
                charCount = 0;
                textWidth = 0;
            }
            // Parsing stops as soon as currentLine reaches 6, by a wrap or *lf, so lines[6] never
            // receives text and at most rows 0 to 5 are filled.
            if (currentLine == 6) {
                typing = 0;
            }
            scriptPos++;
        }
        // skipTyping is cleared once the whole entry is parsed, so the next entry goes back to one
        // step per frame.
        GameState.skipTyping = 0;
    }

    // Parses one character or marker of the current line per call (typewriter effect).
    public void parseScriptStep() {
        // Decodes the same way as parseScript, but handles a single byte, character or marker per
        // call, with independent if tests. After a marker matches, curByte still holds '*', so no
        // other marker test matches and the final append is skipped.
        text = null;
        curByte = byteAt(scriptBytes, scriptPos);
        curByte1 = byteAt(scriptBytes, scriptPos + 1);
        curByte2 = byteAt(scriptBytes, scriptPos + 2);
        curByte3 = byteAt(scriptBytes, scriptPos + 3);
        if ((curByte & 0x80) != 0) {
            byte[] b = new byte[3];
            b[0] = curByte;
            scriptPos++;
            curByte = byteAt(scriptBytes, scriptPos);
            b[1] = curByte;
            scriptPos++;
            curByte = byteAt(scriptBytes, scriptPos);
            b[2] = curByte;
            try {
                text = new String(b, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            lines[currentLine] += text;
            textWidth += 15;
            charCount += 2;
            b = null;
        } else {
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 49) {
                scriptPos += 3;
                pose = 0;
            }
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 50) {
                MainCanvas.keyCooldown = 0;
                scriptPos += 3;
                pose = 1;
            }
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 51) {
                scriptPos += 3;
                pose = 2;
            }
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 52) {
                scriptPos += 3;
                pose = 3;
            }
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 53) {
                scriptPos += 3;
                pose = 4;
            }
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 54) {
                scriptPos += 3;
                pose = 5;
            }
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 55) {
                scriptPos += 3;
                pose = 6;
            }
            if (curByte == 42 && curByte1 == 103 && curByte2 == 48 && curByte3 == 56) {
                scriptPos += 3;
                pose = 7;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 48) {
                scriptPos += 3;
                emotion = 0;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 49) {
                scriptPos += 3;
                emotion = 1;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 50) {
                scriptPos += 3;
                emotion = 2;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 51) {
                scriptPos += 3;
                emotion = 3;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 52) {
                scriptPos += 3;
                emotion = 4;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 53) {
                scriptPos += 3;
                emotion = 5;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 54) {
                scriptPos += 3;
                emotion = 6;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 55) {
                scriptPos += 3;
                emotion = 7;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 48 && curByte3 == 56) {
                scriptPos += 3;
                emotion = 8;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 49) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 1;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 50) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 2;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 51) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 3;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 52) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 4;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 53) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 5;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 54) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 6;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 55) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 7;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 56) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 8;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 48 && curByte3 == 57) {
                scriptPos += 3;
                pose = 0;
                sceneNumber = 9;
            }
            if (curByte == 42 && curByte1 == 110 && curByte2 == 101) {
                scriptPos += 2;
                advanceFlag = 1;
                typing = 0;
            }
            if (curByte == 42 && curByte1 == 108 && curByte2 == 102) {
                scriptPos += 2;
                currentLine++;
                charCount = 0;
                textWidth = 0;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 97) {
                scriptPos += 2;
                transitionType = 3;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 97) {
                scriptPos += 2;
                transitionType = 4;
            }
            if (curByte == 42 && curByte1 == 115 && curByte2 == 116) {
                scriptPos += 2;
                advanceFlag = 1;
                typing = 0;
                transitionType = 1;
            }
            if (curByte == 42 && curByte1 == 101 && curByte2 == 100) {
                scriptPos += 2;
                advanceFlag = 1;
                typing = 0;
                transitionType = 2;
            }
            // Unlike in parseScript, a leading space lowers textWidth by 6 and is still appended
            // below, which adds 8, so it costs 2 pixels and 1 unit in total.
            if (curByte == 32 && charCount == 0) {
                textWidth -= 6;
            }
            // Any byte other than '*' that reaches here, including that leading space, is decoded
            // on its own and counted as one unit.
            if (curByte != 42) {
                byte[] b1 = new byte[1];
                b1[0] = curByte;
                try {
                    text = new String(b1, "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                lines[currentLine] += text;
                textWidth += 8;
                charCount++;
                b1 = null;
            }
        }
        for (int i = 0; i <= currentLine; i++) {
            GameUtil.drawText(12, 170 + i * 20, lines[i], 0);
        }
        if (charCount >= 21) {
            currentLine++;
            charCount = 0;
            textWidth = 0;
        }
        if (currentLine == 6) {
            typing = 0;
        }
        scriptPos++;
        // Cleared after every step. A skip that onKey sets between frames therefore makes the next
        // updateText finish the entry, which then clears it again.
        GameState.skipTyping = 0;
    }

    /**
     * Called once per frame by render. It does nothing once typing is 0; otherwise it advances one
     * step, or finishes the entry when skipTyping is set. The color is set to 0 first because both
     * parse methods draw rows with drawText.
     */
    public void updateText() {
        if (typing == 1) {
            GameUtil.setColor(0);
            if (GameState.skipTyping == 0) {
                parseScriptStep();
            } else {
                parseScript();
            }
        }
    }

    /**
     * Handles 53 and 35, the character codes of '5' and '#', and -5 and -6, which share the branch
     * with 53. That branch skips, advances or leaves the story depending on advanceFlag and
     * transitionType. 35 leaves mid-segment only when the segment was opened by *sa or *ea.
     */
    public void onKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case 53:
                // Presses in this branch are refused while MainCanvas.keyCooldown is above 5.
                // Advancing sets it to 20, so the next press counts only once keyCooldown is 5 or
                // less.
                if (MainCanvas.keyCooldown > 5) {
                    return;
                }
                if (advanceFlag == 1) {
                    // transitionType 0, 3 or 4 means the finished entry is an ordinary page, so
                    // the next entry is loaded in place. lineIndex moves on, rows and counters are
                    // reset before copyUtf8, and typing restarts parsing from byte 0. With
                    // lineIndex 0, one press after script[0] loads script[1].
                    if (transitionType == 0 || transitionType == 3 || transitionType == 4) {
                        MainCanvas.keyCooldown = 20;
                        SceneRenderer.drawBackground();
                        lineIndex++;
                        scriptPos = 0;
                        currentLine = 0;
                        for (int i1 = 0; i1 < lines.length; i1++) {
                            lines[i1] = null;
                            lines[i1] = new String();
                        }
                        charCount = 0;
                        textWidth = 0;
                        copyUtf8(scriptBytes, 0, script[lineIndex]);
                        advanceFlag = 0;
                        typing = 1;
                        GameState.skipTyping = 0;
                        return;
                    }
                    // *st leads to stage sceneNumber - 1, e.g. scene 1 to stage 0. Mode 2 always
                    // goes to 28.
                    if (transitionType == 1) {
                        if (GameState.mode == 2) {
                            GameState.nextScreen = 28;
                        } else {
                            GameState.nextScreen = sceneNumber - 1;
                        }
                        // state, phase and subState are all zeroed and the music stopped.
                        // lineIndex keeps its value.
                        GameState.state = 0;
                        GameState.phase = 0;
                        GameState.subState = 0;
                        MainCanvas.midiPlayer.stop();
                    } else if (transitionType == 2) {
                        if (GameState.mode == 2) {
                            GameState.nextScreen = 28;
                        } else {
                            GameState.nextScreen = 13;
                        }
                        GameState.state = 0;
                        GameState.phase = 0;
                        GameState.subState = 0;
                        MainCanvas.midiPlayer.stop();
                    }
                }
                // Reached when no page advance returned first. The press sets skipTyping so the
                // next updateText finishes the entry in one call; a press while it is already 1
                // does nothing more.
                if (GameState.skipTyping == 0) {
                    GameState.skipTyping = 1;
                    return;
                }
                break;
            // Exits mid-segment only while transitionType is 3 or 4, that is after an *sa or *ea
            // entry and before the segment's *st or *ed. It needs no finished entry and does not
            // check keyCooldown. On script[0] (sceneNumber 1, *sa) it sets nextScreen 0 outside
            // mode 2.
            case 35:
                if (transitionType == 3) {
                    if (GameState.mode == 2) {
                        MainCanvas.keyCooldown = 20;
                        GameState.nextScreen = 28;
                    } else {
                        GameState.nextScreen = sceneNumber - 1;
                    }
                    GameState.state = 0;
                    GameState.phase = 0;
                    MainCanvas.midiPlayer.stop();
                    GameState.subState = 0;
                    return;
                }
                // After *ea the shortcut leads where *ed would: 13, or 28 in mode 2.
                if (transitionType == 4) {
                    if (GameState.mode == 2) {
                        GameState.nextScreen = 28;
                    } else {
                        GameState.nextScreen = 13;
                    }
                    GameState.state = 0;
                    GameState.phase = 0;
                    MainCanvas.midiPlayer.stop();
                    GameState.subState = 0;
                }
                break;
        }
    }

    /**
     * Draws pose's frame of pic01Frames through a 120x80 clip at (60, 60), shifted by offsetX,
     * then the emotion overlays. The clip is reset first, so the overlays are not cut to that
     * window.
     */
    public void drawScene1() {
        GameUtil.setClip(60, 60, 120, 80);
        GameUtil.drawImageAt(offsetX + 60, 60, pic01Frames[pose], 0);
        GameUtil.resetClip();
        if (emotion == 1) {
            GameUtil.drawImageAt(144, 70, story021Frames[0], 0);
        }
        if (emotion == 2) {
            GameUtil.drawImageAt(144, 70, story021Frames[0], 0);
        }
        if (emotion == 3) {
            GameUtil.drawImageAt(144, 70, story021Frames[0], 0);
            // GameState.frame / 2 moves this overlay down, so it shifts as frame changes.
            GameUtil.drawImageAt(75, 60 + GameState.frame / 2, story021Frames[1], 0);
        }
        if (emotion == 4) {
            GameUtil.drawImageAt(139, 71, story021Frames[4], 0);
        }
        if (emotion == 5) {
            GameUtil.drawImageAt(100, 90, story021Frames[2], 0);
            GameUtil.drawImageAt(155, 90, story021Frames[3], 0);
            GameUtil.drawImageAt(139, 71, story021Frames[4], 0);
        }
        // Drawn only when GameState.frame / 2 is not 0, that is when frame is 2 or more, or -2 or
        // less.
        if (emotion == 6 && GameState.frame / 2 != 0) {
            GameUtil.drawImageAt(60, 63, story02Frames[0], 0);
        }
        // Emotion 7 slides the picture 3 pixels left per frame. From 0 it reaches -120 after 40
        // frames and stays clamped there, so the clip window then shows the picture from 120
        // pixels in.
        if (emotion == 7) {
            offsetX -= 3;
            if (offsetX < -120) {
                offsetX = -120;
            }
        }
        // Emotion 8 pins the pan at -120 and alternates two images every 10 ticks: tick % 20 / 10
        // is 0 for ticks 0-9 of each 20 and 1 for 10-19.
        if (emotion == 8) {
            offsetX = -120;
            if (GameState.tick % 20 / 10 != 0) {
                GameUtil.drawImageAt(135, 97, story02Frames[1], 40);
            } else {
                GameUtil.drawImageAt(135, 97, story02Frames[2], 36);
            }
        }
    }

    /**
     * Scene 2 has no overlays. Only pose chooses among the six pic02Frames, which *g01..*g06 in
     * story 2 select as poses 0 to 5.
     */
    public void drawScene2() {
        GameUtil.drawImageAt(60, 60, pic02Frames[pose], 0);
    }

    /**
     * Draws the pic03Frames picture by pose plus one overlay for each emotion from 1 to 7.
     * Emotions 2 to 7 use e03Frames[0] to [5] in order at (154, 89).
     */
    public void drawScene4() {
        GameUtil.drawImageAt(60, 60, pic03Frames[pose], 0);
        if (emotion == 1) {
            GameUtil.drawImageAt(110, 86, story02Frames[3], 0);
        }
        if (emotion == 2) {
            // tick % 16 / 4 steps the eighth argument through 0, 1, 2 and 3, changing every 4
            // ticks, so the overlay cycles through four variants.
            GameUtil.drawImageTransformed(154, 89, e03Frames[0], 0, 0, 0, GameState.tick % 16 / 4, 3);
        }
        if (emotion == 3) {
            GameUtil.drawImageTransformed(154, 89, e03Frames[1], 0, 0, 0, GameState.tick % 16 / 4, 3);
        }
        if (emotion == 4) {
            GameUtil.drawImageTransformed(154, 89, e03Frames[2], 0, 0, 0, GameState.tick % 16 / 4, 3);
        }
        if (emotion == 5) {
            GameUtil.drawImageTransformed(154, 89, e03Frames[3], 0, 0, 0, GameState.tick % 16 / 4, 3);
        }
        if (emotion == 6) {
            GameUtil.drawImageTransformed(154, 89, e03Frames[4], 0, 0, 0, GameState.tick % 16 / 4, 3);
        }
        if (emotion == 7) {
            GameUtil.drawImageTransformed(154, 89, e03Frames[5], 0, 0, 0, GameState.tick % 16 / 4, 3);
        }
    }

    /**
     * Draws the pic04Frames picture by pose. Emotion 1 alternates two images every 10 ticks;
     * emotion 2 flips e04Frames between index 0 and 1 every 5 ticks (tick % 10 / 5).
     */
    public void drawScene5() {
        GameUtil.drawImageAt(60, 60, pic04Frames[pose], 0);
        if (emotion == 1) {
            if (GameState.tick % 20 / 10 != 0) {
                GameUtil.drawImageAt(102, 66, story013Img, 0);
            } else {
                GameUtil.drawImageAt(150, 86, story014Img, 0);
            }
        }
        if (emotion == 2) {
            // GameState.frame is passed as the fifth argument, so this overlay also changes with
            // frame.
            GameUtil.drawImageTransformed(140, 100, e04Frames[GameState.tick % 10 / 5], GameState.frame, 0, 0, 0, 3);
        }
    }

    /**
     * Emotions 1 and 2 draw the same four-image e05Frames layout, except that frames 2 and 3 trade
     * positions. Emotion 3 alternates storyFrames 0 and 1 every 20 ticks (tick % 40 / 20).
     */
    public void drawScene6() {
        GameUtil.drawImageAt(60, 60, pic05Frames[pose], 0);
        if (emotion == 1) {
            GameUtil.drawImageAt(130, 60, e05Frames[1], 0);
            GameUtil.drawImageAt(60, 105, e05Frames[0], 0);
            GameUtil.drawImageAt(60, 60, e05Frames[3], 0);
            GameUtil.drawImageAt(110, 95, e05Frames[2], 0);
        }
        if (emotion == 2) {
            GameUtil.drawImageAt(130, 60, e05Frames[1], 0);
            GameUtil.drawImageAt(60, 105, e05Frames[0], 0);
            GameUtil.drawImageAt(60, 60, e05Frames[2], 0);
            GameUtil.drawImageAt(110, 95, e05Frames[3], 0);
        }
        if (emotion == 3) {
            if (GameState.tick % 40 / 20 != 0) {
                GameUtil.drawImageTransformed(140, 139, storyFrames[0], 0, 0, 0, 0, 40);
            } else {
                GameUtil.drawImageTransformed(90, 139, storyFrames[1], 0, 0, 0, 0, 36);
            }
        }
    }

    /**
     * Emotion 1 lays story03Frames 5 to 8 over the pose picture. Emotion 2 covers the picture with
     * pic09Frames[1], and emotion 3 adds story03Frames[0] on top of that.
     */
    public void drawScene7() {
        GameUtil.drawImageAt(60, 60, pic06Frames[pose], 0);
        if (emotion == 1) {
            GameUtil.drawImageAt(115, 88, story03Frames[5], 0);
            GameUtil.drawImageAt(60, 80, story03Frames[6], 0);
            GameUtil.drawImageAt(81, 83, story03Frames[7], 0);
            GameUtil.drawImageAt(107, 82, story03Frames[8], 0);
        }
        if (emotion == 2) {
            GameUtil.drawImageAt(60, 60, pic09Frames[1], 0);
        }
        if (emotion == 3) {
            GameUtil.drawImageAt(60, 60, pic09Frames[1], 0);
            GameUtil.drawImageAt(65, 65, story03Frames[0], 0);
        }
    }

    /**
     * Emotion 1 covers the pose picture with pic02Frames[5], so this scene needs pic02Frames
     * loaded with six frames.
     */
    public void drawScene8() {
        GameUtil.drawImageAt(60, 60, pic07Frames[pose], 0);
        if (emotion == 1) {
            GameUtil.drawImageAt(60, 60, pic02Frames[5], 0);
        }
    }

    /**
     * Shares story03Frames with drawScene7, by index: 1 for emotion 1, 4 for emotion 2, 2 and 4
     * for emotion 3, and 3 in the emotion-4 blink.
     */
    public void drawScene9() {
        GameUtil.drawImageAt(60, 60, pic09Frames[pose], 0);
        if (emotion == 1) {
            GameUtil.drawImageAt(60, 63, story03Frames[1], 0);
        }
        if (emotion == 2) {
            GameUtil.drawImageAt(131, 82, story03Frames[4], 0);
        }
        if (emotion == 3) {
            GameUtil.drawImageAt(65, 70, story03Frames[2], 0);
            GameUtil.drawImageAt(131, 82, story03Frames[4], 0);
        }
        if (emotion == 4) {
            // tick % 10 / 5 is 0 for ticks 0-4 of each 10 and 1 for 5-9, so story03Frames[3] shows
            // only in the second half. The e09Frames index flips on the same beat, while the two
            // transformed copies flip every 4 ticks (tick % 8 / 4).
            if (GameState.tick % 10 / 5 != 0) {
                GameUtil.drawImageAt(155, 82, story03Frames[3], 0);
            }
            GameUtil.drawImageAt(140, 75, e09Frames[GameState.tick % 10 / 5], 3);
            GameUtil.drawImageTransformed(150, 95, e09Frames[GameState.tick % 8 / 4], 0, 0, 1, 0, 3);
            GameUtil.drawImageTransformed(70, 115, e09Frames[GameState.tick % 8 / 4], 0, 0, 0, 1, 6);
        }
    }
}
