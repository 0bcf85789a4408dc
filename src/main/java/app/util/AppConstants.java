/*
 * Holds the app's shared string constants in nested classes: page route keys, channel event type
 * names with generic on/off and mode values, and status codes. All codes are held as strings, so
 * callers compare them with equals against received text. The fields are static but not final, so
 * they hold whatever value was last assigned. The single interface field, digitIndexes, is built
 * once when the interface is initialised, by calling getDigitIndexes.
 */
package app.util;

public interface AppConstants {
	//路由
	public static  class PageRoute{


		/***************************路由******************************************************/
		//主页
		public static String pageHome = "home";
		/**
		 * Route keys are matched by exact string, so case matters: most are camel case, but a few
		 * below are all lower case.
		 */
		public static String pageTeacherDetail = "teacherDetail";
		public static String pageKnowledgeDetail = "knowledgeDetail";
		public static String pageMessageHome = "messageHome";
		//登录
		public static String pageLogin = "login";
		//个人中心
		public static String pageUserCenter = "userCenter";
		//课程
		public static String pageCourses = "courses";
		//亲友关系
		public static String pageKinShip = "kinShip";
		//问题记录
		public static String pageHistoryQuestion = "historyQuestion";
		//关于我们
		public static String pageAboutUs = "aboutUs";
		//web页面
		public static String pageWebView = "webView";
		public static String pageMessageCourse = "messageCourse";
		public static String pageMessageSystem = "messageSystem";
		//优惠卷
		public static String pagePreferentialCard = "preferentialCard";
		/**
		 * Lower case, unlike most keys; keep the exact spelling wherever this route is compared.
		 */
		public static String pageTryCourse = "trycourse";
		public static String pageLightClassDetail = "lightClassDetail";
		public static String pageLiveDetail  ="liveDetail";
		//简介视频
		public static String pageIntroVideo = "introvideo";

		//答疑界面
		public static String pageAnswerRecharge = "answerRecharge";

		//邀请好友
		public static String pageInviteFriend  ="inviteFriend";

		// 专项课
		public static  String pageSpecialCourse = "specialCourse";
		//预约专项课
		public static  String pageAppointmentCourse = "apointmentCourse";
		//onDemond
		public static String pageVideoPlay = "videoPlay";
	}
	/**
	 * Event type names are upper-case snake strings, listed next to the on/off and mode values
	 * carried with those events.
	 */
	public static  class ChannelEvent
	{
		/**
		 * 聊天消息
		 */
		public static String channelMessage = "CHANNEL_MESSAGE";
		/**
		 * 对该成员禁言
		 */
		public static String channelMemberMute= "CHANNEL_MEMBER_MUTE";

		/**
		 * 解除对该成员的禁言
		 */
		public static String channelMemberUnmute= "CHANNEL_MEMBER_UNMUTE";

		/**
		 * 关闭频道
		 */
		public static String channelTurnOff= "CHANNEL_TURN_OFF";

		/**
		 * 开启频道
		 */
		public static String channelTurnOn= "CHANNEL_TURN_ON";

		/**
		 * 打开摄像头
		 */
		public static String cameraTurnedOn= "CAMERA_TURNED_ON";

		/**
		 * 关闭摄像头
		 */
		public static String cameraTurnedOff= "CAMERA_TURNED_OFF";

		/**
		 * 上课
		 */
		public static String classBegin= "CLASS_BEGIN";

		/**
		 * 下课
		 */
		public static String classOver= "CLASS_OVER";
		/**
		 * 频道用户上线
		 */
		public static String channelMemberOnline= "CHANNEL_MEMBER_ONLINE";

		/**
		 * 频道用户下线
		 */
		public static String channelMemberOffline= "CHANNEL_MEMBER_OFFLINE";

		/**
		 * 把频道用户踢出
		 */
		public static String channelMemberKickout= "CHANNEL_MEMBER_KICKOUT";

		/**
		 * 打开桌面共享
		 */
		public static String tableTurnedOn= "TABLE_TURNED_ON";

		/**
		 * 关闭桌面共享
		 */
		public static String tableTurnedOff= "TABLE_TURNED_OFF";

		/**
		 * 全屏摄像头共享
		 */
		public static String cameraFullOn= "CAMERA_FULL_ON";

		/**
		 * 取消全屏摄像头共享
		 */
		public static String cameraFullOff= "CAMERA_FULL_OFF";

		/**
		 * "1" means on and "-1" means off; the state, flag and status pairs below share these same
		 * two values.
		 */
		public static  String stateOn = "1";

		public static String stateOff = "-1";

		public static  String flagOn = "1";

		public static String flagOff = "-1";

		public static  String statusOn = "1";

		public static String statusOff = "-1";


		/**
		 * Mode values "1" to "4", as strings.
		 */
		public static  String modeOn = "1";

		public static String modeTwo = "2";

		public static  String modeThree = "3";

		public static String modeFour = "4";



	}
	/**
	 * Status codes kept as strings, so compare them with received text rather than with int
	 * values.
	 */
	public  static  class StatusCode{

		public static String  codeFour = "4";

		public static String  codeFive = "5";

		public static String  codeSix ="6";

		public static String  codeEight ="8";

		public static String codeTwenty ="20";


	}
	/**
	 * Interface fields are implicitly public static final, so this reference is fixed, though its
	 * elements can still be changed.
	 */
	int[] digitIndexes = getDigitIndexes();


	/**
	 * Returns the ten digits 0 to 9 in ascending order, so each index equals its value.
	 */
	private static int[] getDigitIndexes() {

		String s = "index_take_"
				+ System.currentTimeMillis() + ".jpg";
		return new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9
				};
	}
}
