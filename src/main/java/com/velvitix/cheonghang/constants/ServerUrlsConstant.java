package com.velvitix.cheonghang.constants;

/**
 * 
* @ClassName: ServerUrlsConstant 
* @Description: 接口地址
 */
public class ServerUrlsConstant 
{
	
	/** 服务器地址 */
	public static final String SERVER_ADDRESS_PATH = "http://server.example/cx/";
	
	/**------------------------基础服务类--------------------------*/
	
	/**
	 * 用户注册(或忘记密码时输入验证码检查和重置密码)
	 */
	public static final String SEND_PERSON_REGISTER = "mobile/register/registerorresetpwd";
	
	/**
	 * 注册前判定是否被注册
	 */
	public static final String SEND_PERSON_ISREGISTER = "mobile/register/isregister";
	
	
	
	/**
	 * 用户登录
	 */
	public static final String SEND_PERSON_SIGN = "mobile/register/login";
	
	
	/**
	 * 用户获取验证码(或忘记密码时)
	 */
	public static final String GET_PERSON_TAUTHCODE = SERVER_ADDRESS_PATH +"mobile/register/getauthcode";
	
	
	/**
	 * 用户验证验证码(或忘记密码是检验手机号)
	 */
	public static final String GET_PERSON_IS_TAUTHCODE = SERVER_ADDRESS_PATH +"mobile/register/testauthcode";
	
	/**
	 * 更新密码
	 */
	public static final String USER_PWD_UPDATE = "mobile/user/updatepwd";
	
	
	/** 
	 * 上传拍好的照片base64的多张照片(不压缩)
	 */
	public static final String MUL_PIC_UPLOAD =  SERVER_ADDRESS_PATH + "mobile/common/multiuploaduncompressed";
	
	
	/**
	 * 上传拍好的照片base64的照片(压缩)
	 */
	public static final String FILE_UPLOAD = SERVER_ADDRESS_PATH + "mobile/common/multiuploadcompressed";
	
	/**
	 * 获取事故类别
	 */
	public static final String GET_BID_TYPE = "mobile/report/getreportcategory";
	/**
	 * 获取事故严重程度
	 */
	public static final String GET_BID_LEVEL = "mobile/report/getreportlevel";
	/**
	 * 上传事故爆料数据
	 */
	public static final String SEND_BID_DATA = "mobile/report/addreport";
	/**
	 * 服务器按条件查询匹配该条件的事故点
	 */
	public static final String GET_BID_INFO = "mobile/report/showmapreport";
	/**
	 * 服务器上传后取得事故点详细信息
	 */
	public static final String GET_BID_DETAIL = "mobile/report/getreportdetail";
	
	/**
	 * 获取事故点列表
	 */
	public static final String GET_BID_DETAIL_LIST = "mobile/report/getreportlist";
	
	/**
	 * 爆料界面⇒发送爆料点赞
	 */
	public static final String SEND_BID_PRAISE = "mobile/report/savereportpraise";
	
	
	
	/**-------------------------服务接口类-----------------------*/
	
	/**
	 * 设置车主信息
	 */
	public static final String SET_CAR_INFO = SERVER_ADDRESS_PATH + "mobile/user/setcarinfo";
	
	
	/**
	 * 分享路线
	 */
	public static final String SEND_CARPOOL_PATH = SERVER_ADDRESS_PATH + "mobile/carsharing/publish";
	
	
	
	/**
	 * 获取拼车信息
	 */
	public static final String GET_NEAR_CAR_PASSENGER = SERVER_ADDRESS_PATH + "mobile/carsharing/getcarsharinginfo";
	
	/**
	 * 获取用户发布的拼车路线
	 */
	public static final String GetMyRouteList = SERVER_ADDRESS_PATH + "mobile/carsharing/findcarsharingbyuser";
	
	/**
	 * 获取拼车信息详情
	 * 
	 */
	public static final String GetCarsharingInfoDetail = SERVER_ADDRESS_PATH + "mobile/carsharing/getcarsharinginfodetail";
	
	/**
	 * 乘客自行下车
	 */
	public static final String PassengergetOff = SERVER_ADDRESS_PATH + "mobile/carsharing/passengergetoff";
	
	
	/**
	 * 车主通知下车
	 */
	public static final String CarownergetOff = SERVER_ADDRESS_PATH + "mobile/carsharing/carownergetoff";
	
	/**
	 * 获取乘车记录(历史记录)
	 */
	public static final String GET_CPRECORD_LIST = SERVER_ADDRESS_PATH + "mobile/carsharing/getcarsharerecords";
	
	/**
	 * 删除乘车记录
	 */
	public static final String DEL_CPRECORD = SERVER_ADDRESS_PATH + "mobile/carsharing/deletecarsharerecords";
	
	
	/**
	 * 对乘车历史设置开始和删除标记
	 */
	public static final String SET_CPRECORD_FLAG = SERVER_ADDRESS_PATH + "mobile/carsharing/setcarsharemarkstype";
	

	/**
	 * 上传记录行车信息(包含车主和乘客)
	 */
	public static final String SEND_DRIVING_INFO = SERVER_ADDRESS_PATH + "mobile/trip/publishtriprecords";
	
	
	/**
	 * 获取行车历史记录(包含车主和乘客)
	 */
	public static final String GET_DRIVING_LIST = SERVER_ADDRESS_PATH + "mobile/trip/findtriprecords";
	
	
	/**
	 * 删除行车历史记录(包含车主和乘客)
	 */
	public static final String DELETE_DRIVING_INFO = SERVER_ADDRESS_PATH + "mobile/trip/deletetriprecords";
	
	
	
	/**
	 * 查询判定该车主是否存在待载乘客
	 */
	public static final String Sharingcarrecords = SERVER_ADDRESS_PATH + "mobile/carsharing/sharingcarrecords";
	
	/**
	 * 查询乘客状态
	 */
	public static final String CheckPassengerStatus = SERVER_ADDRESS_PATH + "mobile/carsharing/checkpassengerstatus";
	
	/**
	 * 根据车主的车牌号判定该车主是否允许录入
	 */
	public static final String GetCarOwnercode = SERVER_ADDRESS_PATH + "mobile/carsharing/getcarownercode";
	
	
	/**
	 * 按照输入的车牌号码获取车主姓名
	 */
	public static final String GetCarownerByCode = SERVER_ADDRESS_PATH + "mobile/carsharing/getcarowner";
	
	
	/**
	 * 设置是否显示发送(停止发送)
	 */
	public static final String SetcarsharingFlag = SERVER_ADDRESS_PATH + "mobile/carsharing/setcarsharinginfo";
	
	
	/** 上传驾照信息 */
	public static final String UPLOAD_DRIVING_CARD = SERVER_ADDRESS_PATH +"mobile/user/uploaddrivingcard";
	
	
	/** 设置车主真实姓名 */
	public static final String SET_OWNER_REALNAME = SERVER_ADDRESS_PATH +"mobile/user/setuserrealname";
	
	/** 获取用户积分信息 */
	public static final String GET_USER_INTEGRAL = SERVER_ADDRESS_PATH +"mobile/user/getuserintegral";
	
	/** 获取交警爆料URL地址 */
	public static final String GET_POLICEBROKE_URL = SERVER_ADDRESS_PATH +"mobile/traffic/gettrafficreporturl";
	
	/** 交警爆料信息服务地址 */
	public static final String GET_POLICEBROKE_INFO_URL = "http://203.0.113.11:8082/trafficInterface/JTBBSERVICE";
	
	/** 获取广告图 */
	public static final String GET_POLICEBROKE_ADIMG = SERVER_ADDRESS_PATH +"mobile/traffic/getadvertisepic";	
	
	
	/** 上传身份证号码信息 */
	public static final String UPLOAD_CARD_NO = SERVER_ADDRESS_PATH +"mobile/user/uploadcardno";
	
	
	/** 获取车主信息 */
	public static final String CAR_OWNER_INFO = SERVER_ADDRESS_PATH +"mobile/user/carownerinfo";
	
	/**
	 * 检测用户网络状态
	 */
	public static final String NET_CONNECTION_CHECK = SERVER_ADDRESS_PATH +"mobile/user/checknetstatus";
	

	/**
	 * 退出登录
	 */
	public static final String ExitLogin = SERVER_ADDRESS_PATH +"mobile/user/loginout";
	
	
	
	
	/*------------------------------个人中心接口---------------------------------*/
	
	
	/** 
	 * 从服务器修改用户昵称(单个) 
	 */
	public static final String USER_NICKNAME_UPDATE = SERVER_ADDRESS_PATH+ "mobile/user/updatenickname";
	
	
	
	/** 
	 * 从服务器修改用户性别(单个) 
	 */
	public static final String USER_SEX_UPDATE = SERVER_ADDRESS_PATH+ "mobile/user/updatesex";
	
	
	/** 
	 * 从服务器修改用户年龄(单个) 
	 */
	public static final String USER_YEARS_UPDATE = SERVER_ADDRESS_PATH+ "mobile/user/updateageyears";
	
	
	
	/** 
	 * 从服务器修改用户签名(单个) 
	 */
	public static final String USER_SIG_UPDATE = SERVER_ADDRESS_PATH+ "mobile/user/updatesignature";
	
	
	/** 
	 * 从服务器修改用户居住地(单个) 
	 */
	public static final String USER_LOCATION_UPDATE = SERVER_ADDRESS_PATH + "mobile/user/updatearea";
	
	
	/** 
	 * 从服务器通过用户号获取用户详细信息 
	 */
	public static final String USER_DETAIL_INFO = SERVER_ADDRESS_PATH +"mobile/user/getuserdetailinfo";
	
	/** 
	 * 服务器照片设置 
	 */
	public static final String USER_PHOTO_SET = SERVER_ADDRESS_PATH +"mobile/user/setuserphoto";
	
	
	/**
	 * 获取用户所有通知
	 */
	public static final String USER_GET_NOTICE = SERVER_ADDRESS_PATH + "mobile/user/getmynotice";
	
	
	/**
	 * 删除用户通知
	 */
	public static final String USER_DELETE_NOTICE = SERVER_ADDRESS_PATH + "mobile/user/deletemynotice";
	
	
	/**
	 * 上传用户意见
	 */
	public static final String USER_SAVE_FEEDBACK = SERVER_ADDRESS_PATH + "/mobile/user/savefeedback";
	
	/**
	 * 查看更新
	 */
	public static final String UpdateApk = SERVER_ADDRESS_PATH + "mobile/user/updateApk";
	
	/**
	 * 上传(家、公司)位置
	 */
	public static final String USER_SET_POSITION = SERVER_ADDRESS_PATH + "mobile/user/setposition";
	
	
	/**
	 * 删除用户地点
	 */
	public static final String USER_DELETE_POSITION = SERVER_ADDRESS_PATH + "mobile/user/deleteposition";
	

	/**
	 * 获取(家、公司)位置
	 */
	public static final String USER_GET_POSITION = SERVER_ADDRESS_PATH + "mobile/user/getposition";
	
	
	/*------------------------------路径分享（行车轨迹）---------------------------------------*/
	
	
	/**
	 * 路径分享语音上传
	 */
	public static final String VOICE_UPLOAD = SERVER_ADDRESS_PATH + "mobile/common/uploadvoice";
	
	
	
	/** 
	 * 请求申请问路信息 
	 */
	public static final String SEND_ASKWAYS = SERVER_ADDRESS_PATH +"mobile/askways/addaskways";
	
	/** 
	 * 请求取自己的问路的回复内容
	 */
	public static final String SELECT_MYASKWAYSREPLY = SERVER_ADDRESS_PATH +"mobile/askways/getmyreplyaskways";
	
	
	
	
	/** 
	 * 请求取自己的问路信息
	 */
	public static final String SELECT_MYASKWAYS = SERVER_ADDRESS_PATH +"mobile/askways/getmyaskways";
	
	
	/** 
	 * 删除自己的问路信息
	 */
	public static final String DEL_MYASKWAY = SERVER_ADDRESS_PATH +"mobile/askways/deletemyaskways";
	
	
	
	/** 
	 * 附近问路信息 
	 */
	public static final String SELECT_NEARASKWAYS = SERVER_ADDRESS_PATH +"mobile/askways/getnearaskways";
	
	
	/** 
	 * 问路信息评论 
	 */
	public static final String SELECT_ASKWAYDEREPLY = SERVER_ADDRESS_PATH +"mobile/askways/getaskwaysreply";
	
	
	/** 
	 * 某条问路信息详情
	 */
	public static final String SELECT_ASKWAYDETAILS = SERVER_ADDRESS_PATH +"mobile/askways/getaskwaysdetail";
	
	
	/** 
	 * 某条问路评论信息 
	 */
	public static final String REPLY_ASKWAY = SERVER_ADDRESS_PATH +"mobile/askways/addaskwaysreply";
	
	
	/** 
	 * 问路信息查询全部信息
	 */
	public static final String SELECT_ALL_ASKWAYS_MSGS = SERVER_ADDRESS_PATH +"mobile/askways/getmorereply";
	
	
	/** 
	 * 附近问路信息举报 
	 */
	public static final String INFO_ASKWAY = SERVER_ADDRESS_PATH +"mobile/askways/informaskways";
	
	
	
	/** 
	 * 发表文章接口 
	 */
	public static final String SEND_SAY = SERVER_ADDRESS_PATH +"mobile/essay/addessay";
	
	

	
	/** 
	 * 删除文章接口 
	 */
	public static final String DEL_ERESSAY = SERVER_ADDRESS_PATH +"mobile/essay/deleteessay";
	
	
	
	/** 
	 * 获取文章列表接口
	 */
	public static final String ESSAY_LIST = SERVER_ADDRESS_PATH +"mobile/essay/essaylist";
	
	
	
	/** 
	 * 获取个人博客 
	 */
	public static final String GET_OWN_ERESSAY = SERVER_ADDRESS_PATH +"mobile/essay/getowneressay";
	
	
	/** 
	 * 博客详情信息 
	 */
	public static final String GET_ERESSAY_DETAIL = SERVER_ADDRESS_PATH +"mobile/essay/getessaydetail";
	
	
	
	/** 
	 * 博客点赞信息
	 */
	public static final String GET_ERESSAY_MARKS = SERVER_ADDRESS_PATH +"mobile/essay/getessaymarks";
	
	
	/** 
	 * 博客评论接口
	 */
	public static final String GET_ERESSAY_COMMENT = SERVER_ADDRESS_PATH +"mobile/essay/getessaycomment";
	
	
	/** 
	 * 查询更多评论接口
	 */
	public static final String GetMoreSpitReply = SERVER_ADDRESS_PATH +"mobile/essay/getmorereply";
	
	
	
	/** 
	 * 回复文章接口
	 */
	public static final String REPLY_ERESSAY = SERVER_ADDRESS_PATH +"mobile/essay/replyessay";
	
	
	
	/** 
	 * 举报文章接口
	 */
	public static final String INFO_ERESSAY = SERVER_ADDRESS_PATH +"mobile/essay/informessay";
	
	
	/** 
	 * 发布车主群区域群内通知
	 */
	public static final String PUBLISH_CARSHARE_NOTICE = SERVER_ADDRESS_PATH +"mobile/carsharing/publishcarsharenotice";
	
	
	/** 
	 * 删除通知的话题回复内容(某个回复)
	 */
	public static final String DELETE_CARSHARE_NOTICE = SERVER_ADDRESS_PATH +"mobile/carsharing/deletecarpooltopic";
	
	
	/** 取出某个通知的话题回复内容*/
	public static final String NOTICE_REPLY_LIST = SERVER_ADDRESS_PATH +"mobile/carsharing/noticereplylist";
	
	
	/** 删除行程*/
	public static final String DELETE_CARSHARE_ROUTE = SERVER_ADDRESS_PATH +"mobile/carsharing/deletecarsharing";
	
	/** 取出区域内所有话题中最新回复话题的主题列表*/
	public static final String NOTICE_TOPIC_LIST = SERVER_ADDRESS_PATH +"mobile/carsharing/noticetopiclist";

	
	/** radio广播服务器上的地址*/
	public static final String Findradiolist = "http://server.example/cx/mobile/radio/findradiolist";

	
	/*------------------------------通用命令类---------------------------------*/
	/** MQTT消息服务器地址*/
	public static final String PUSH_SERVER_ADDRESS = "push.example";
	/** MQTT服务器端口*/
	public static final int PUSH_SERVER_ADDRESS_PORT = 1883;
	
}
