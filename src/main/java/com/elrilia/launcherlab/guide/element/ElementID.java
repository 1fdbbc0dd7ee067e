package com.elrilia.launcherlab.guide.element;

/**
 * Int constants: guide page indexes 0–4, then element ids from 5 upward. Values must stay distinct
 * because they are used with View.setId. A new id takes the next free number.
 */
public class ElementID {
	
	//从第一个界面到第五个guide界面
	public static final int GUIDEPAGEONE = 0;
	public static final int GUIDEPAGETWO = 1;
	public static final int GUIDEPAGETHREE = 2;
	public static final int GUIDEPAGEFOUR = 3;
	public static final int GUIDEPAGEFIVE = 4;
	
	
	
	/**
	 * Element ids continue after the page indexes, so no element id equals a page index.
	 */
	public static final int LAMP = 5;	//灯
	public static final int FIRE = 6;//火苗
	public static final int STAND = 7;//支架
	public static final int PHONE = 8;//主体
	public static final int FUNNEL = 9;//漏斗
	public static final int SLOGAN_01 = 10;//标语层1
	public static final int SLOGAN_02 = 11;//标语层2
	public static final int SLOGAN_03 = 12;//标语层3
	public static final int SLOGAN_04 = 13;//标语层4
	public static final int SLOGAN_05 = 14;//标语层5
	public static final int BASE = 15;//底部
	public static final int BODY = 16;//身体
	public static final int CAPSULE = 17;//血浆
	public static final int BRAIN = 18;//脑仁
	
	public static final int LEFT_LEG = 19;//左腿
	public static final int RIGHT_LEG = 20;//右腿
	public static final int LEFT_HAND = 21;//左手
	public static final int RIGHT_HAND = 22;//右手
	public static final int PENCIL = 23;//铅笔
	public static final int REPORT = 24;//报告
	public static final int EYE = 25;//眼镜
	public static final int BENCH_HIND = 26;// 板凳 (头部，转动动画)
	public static final int BENCH_EXTEND = 27;// 板凳 (伸展动画)
	public static final int BENCH_FORELIMB = 28;//板凳 (后腿层，屏幕暗效果)
	public static final int PHONE_SCREEN2 = 29;// 第三个手机屏幕
	public static final int PHONE_SCREEN3 = 30;// 第四个手机屏幕
	

}
