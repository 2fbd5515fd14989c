package com.calverel.xiangpai.base;

/**
 * 友盟统计常量类
 */
public class UMConstants {

    /**
     * 首页
     */
    //任务
    public static final String task = "task";
    //我的
    public static final String personal_Center = "personal_Center";
    //任务列表
    public static final String task_type = "task_type";
    //地图
    public static final String home_map = "home_map";
    //查看任务详情
    public static final String view_task_details = "view_task_details";
    //任务类型选择
    public static final String search_task = "search_task";
    //任务图标
    public static final String task_Icon = "task_Icon";

    /**
     * 地图
     */

    //支持
    public static final String grade = "grade";
    //查看路线
    public static final String view_route = "view_route";
    //查看任务
    public static final String view_tasks = "view_tasks";
    //线下相机
    public static final String offline_camera = "offline_camera";
    //更新地图
    public static final String update_map = "update_map";
    //立即分享
    public static final String share_immediately = "share_immediately";
    //分享朋友圈
    public static final String Circle_of_friends = "circle_of_friends";
    //分享微信好友
    public static final String wechat_friends = "wechat_friends";
    //分享QQ空间
    public static final String qq_zone = "qq_zone";
    //分享QQ好友
    public static final String qq_friends = "qq_friends";

    /**
     * 任务
     */

    //查看带取消任务
    public static final String view_cancel_task = "view_cancel_task";
    //待确认
    public static final String task_to_be_confirmed = "task_to_be_confirmed";
    //待审核
    public static final String task_to_be_audited = "task_to_be_audited";
    //待补充
    public static final String task_to_be_supplemented = "task_to_be_supplemented";
    //已完成
    public static final String type_complete = "type_complete";
    //非固定点任务
    public static final String non_fixed_point_tas = "non_fixed_point_tas";
    //非固定点任务详情
    public static final String view_non_fixed_mission_details = "view_non_fixed_mission_details";
    //上传照片
    public static final String upload_photos = "upload_photos";
    //已提交
    public static final String submitted = "submitted";
    //已结束
    public static final String has_ended = "has_ended";
    //查看审核失败
    public static final String view_failed_tasks = "view_failed_tasks";
    //查看任务规则
    public static final String view_task_rules = "view_task_rules";
    //完成上传
    public static final String Complete_upload = "complere_upload";
    //查看我的权益
    public static final String my_prerogative = "my_prerogative";
    //查看门店
    public static final String view_stores = "view_stores";
    //取消门店关注
    public static final String Cancel_Stores = "cancel_stores";
    //取消关注门店
    public static final String Cancel_mission = "cancel_mission";
    //关注门店
    public static final String pay_attention_to_stores = "pay_attention_to_stores";
    //抢总店
    public static final String grab_the_whole_store = "grab_the_whole_store";
    //抢单个
    public static final String grab_a_single = "grab_a_single";
    //查看已完成任务
    public static final String view_completed_tasks = "view_completed_tasks";
    //查看已过期任务
    public static final String view_expired_tasks = "view_expired_tasks";
    //领取任务
    public static final String do_tasks = "do_tasks";
    //领取记录
    public static final String grab_list = "grab_list";
    //补充任务
    public static final String supplementary_task = "supplementary_task";
    //定点任务
    public static final String fixed_point_task = "fixed_point_task";
    //前往填写补充信息并提交
    public static final String preservation_and_supplement = "preservation_and_supplement";

    /**
     * 发现
     */

    //查看攻略教程
    public static final String view_tutorials = "view_tutorials";
    //攻略教程搜索
    public static final String search_tutorial = "search_tutorial";
    //热门活动
    public static final String hot_activities = "hot_activities";
    //相拍变化
    public static final String xiangyin_changes = "xiangyin_changes";
    //相印
    public static final String xiangyin = "xiangyin";
    //相拍课程
    public static final String course = "course";

    /**
     * 登录页面
     */

    //登录
    public static final String login_immediately = "login_immediately";
    //忘记密码
    public static final String forgot_password = "forgot_password";
    //微信登录
    public static final String wechat_login = "wechat_login";
    //QQ登录
    public static final String QQ_login = "QQ_login";
    //注册页面
    public static final String register_immediately = "register_immediately";
    //提交注册
    public static final String submit_registration = "submit_registration";
    //获取验证码
    public static final String get_authentication_code = "get_authentication_code";
    //查看用户协议
    public static final String user_agreement = "user_agreement";
    //忘记密码提交
    public static final String forgetpassword_submit = "forgetpassword_submit";


    /**
     * 个人中心
     */

    //积分明细
    public static final String view_integral_details = "view_integral_details";
    //查阅安全须知
    public static final String view_security_instructions = "view_security_instructions";
    //关于我们
    public static final String About_us = "about_us";
    //版权说明
    public static final String Copyright_information = "copyright_information";
    //账号管理
    public static final String account_management = "account_management";
    //账号安全
    public static final String account_security = "account_security";
    //消息通知打开关闭
    public static final String receive_message_notifications_open_close = "receive_message_notifications_open_close";
    //水印打开关闭
    public static final String watermark_open_close = "watermark_open_close";
    //任务提醒
    public static final String task_reminder = "task_reminder";
    //切换登录
    public static final String logout_login = "logout_login";
    //清除缓冲
    public static final String Clear_cache = "clear_cache";
    //检查更新
    public static final String Check_updates = "check_updates";
    //我关注的
    public static final String my_attention = "my_attention";
    //我的积分
    public static final String my_points = "my_points";
    //推荐有奖
    public static final String recommend_prizes = "recommend_prizes";
    //投诉反馈
    public static final String question_feedback = "question_feedback";
    //提交反馈
    public static final String submit_feedback = "submit_feedback";
    //设置
    public static final String set_up = "set_up";
    //积分激励规则
    public static final String task_rule = "task_rule";


    /**
     * 生命周期绑定
     */
    //打开app
    public static final String Location = "location";
    //修改
    public static final String Modify = "modify";
    //位置选择
    public static final String city_choice = "city_choice";
    //查找城市
    public static final String search_city = "search_city";
    //项牌收益统计
    public static final String income_statistics = "income_statistics";
    //领取方式
    public static final String extracting_query = "extracting_query";
    //收益总金额详情
    public static final String detail_of_amount = "detail_of_amount";
    //申请提现
    public static final String application_for_cash_withdrawal = "application_for_cash_withdrawal";
    //选择门店添加支付宝
    public static final String select_current_account = "select_current_account";
    //支付宝
    public static final String alipay = "alipay";
    //添加支付宝
    public static final String Add_alipay = "add_alipay";
    //删除账户
    public static final String delete_account = "delete_account";
    //添加银行卡
    public static final String Add_Bank_cards = "add_bank_cards";
    //银行卡中心
    public static final String bank_card = "bank_card";
    //选择门店添加银行卡
    public static final String card_center = "card_center";
    //提现确认
    public static final String Confirm_cash = "confirm_cash";
    //任务门店
    public static final String task_store = "task_store";
    //确认提交修改
    public static final String submit_modification = "submit_modification";
    //提交
    public static final String submit = "submit";
    //添加账户
    public static final String add_account = "add_account";
    //专栏
    public static final String find = "find";
    //相册
    public static final String album = "album";
    //专栏时间筛选
    public static final String time_screening = "time_screening";
    //个人头像
    public static final String personal_avatar = "personal_avatar";
    //保存修改
    public static final String save_modification = "save_modification";
    //修改登陆密码
    public static final String modify_login_password = "modify_login_password";
    //专栏（图片详情）
    public static final String portrait_of_personal_data = "portrait_of_personal_data";
    //个人资料保存
    public static final String Personal_data_preservation = "Personal_data_preservation";
    //个人资料修改昵称
    public static final String Personal_data_nickname = "Personal_data_nickname";
    //定点任务查看任务详情
    public static final String view_mission_details = "view_mission_details";
    //重置当前密码
    public static final String reset_the_current_password = "reset_the_current_password";
    //立即完全上传
    public static final String finish_immediately = "finish_immediately";
    //给分说明立即查看
    public  static  final  String  view_and_present_instructions = "view_and_present_instructions";
}
