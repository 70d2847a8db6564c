/*
 * Gathers the app's fixed strings in one object. These are analytics event names for taps on the
 * login, home, square, search, profile and task-detail screens, the API base address with the
 * endpoint paths used under it, and the addresses of the user agreement, privacy policy and about
 * web pages. Every value is a compile-time String constant, so nothing here changes at run time.
 */
package app.network

/**
 * The endpoint paths carry no leading slash while apiBaseUrl ends in one, so when a path is
 * resolved relative to it, "tasks" becomes .../api/v1/tasks. A path starting with a slash would
 * resolve against the host root and lose the api/v1/ prefix.
 */
object ApiConfig {
    // 登录点击事件
    const val loginClickEvent: String = "login_click_event"

    // 首页列表点击
    const val homeClickListEvent: String = "home_click_list_event"

    // 首页列表收藏
    const val homeClickFollowEvent: String = "home_click_follow_event"

    // 首页分享
    const val homeClickForwardEvent: String = "home_click_forward_event"

    // 首页分享微信好友
    const val homeForwardWechatFriend: String = "home_forward_wechat_friend"

    // 首页分享微信朋友圈
    const val homeForwardWechatMoments: String = "home_forward_wechat_moments"

    // 首页分享QQ好友
    const val homeForwardQqFriend: String = "home_forward_qq_friend"

    // 首页分类
    const val homeClickCategoryEvent: String = "home_click_category_event"

    // 首页搜索
    const val homeClickSearchEvent: String = "home_click_search_event"

    // 广场banner点击
    const val squareClickBannerEvent: String = "square_click_banner_event"

    // 广场列表点击
    const val squareClickListEvent: String = "square_click_list_event"

    // 搜索热门搜索
    const val searchHotClickEvent: String = "search_hot_click_event"

    // 搜索记录
    const val searchDetailsClickEvent: String = "search_details_click_event"

    //退出登录
    const val myLogoutEvent: String = "my_logout_event"

    //点击修改昵称
    const val myModifyNicknameEvent: String = "my_modify_nickname_event"

    //更换头像
    const val myChangeAvatarEvent: String = "my_change_avatar_event"

    //点击登录
    const val myJumpLoginEvent: String = "my_jump_login_event"

    //进入完善信息页面
    const val myJumpCompleteLoginEvent: String = "my_jump_complete_login_event"

    //任务详情，进入登录页面
    const val detailsJumpLoginEvent: String = "details_jump_login_event"

    //任务详情，进入完善信息页面
    const val detailsJumpLoginCompleteEvent: String = "details_jump_login_complete_event"

    // 域名前缀
    const val apiBaseUrl: String = "https://api.sample-host.example/api/v1/"

    // 手机号激活
    const val activatePath: String = "activate"

    // 发送短信验证码
    const val loginSmsPath: String = "loginSms"

    // 登录
    const val loginPath: String = "login"

    //闪验登录
    const val flashLoginPath: String = "flashLogin"

    // 完善用户信息
    const val usersPath: String = "users"

    // 退出登录
    const val logoutPath: String = "loginOut"

    // 意见问题列表
    const val opinionQuestionsPath: String = "opinions/questions"

    // 建议反馈
    const val opinionSubmitPath: String = "opinions/submit"

    // 授权信息
    const val stsTokenPath: String = "stsToken"

    // 服务分类
    const val categoriesPath: String = "categorys"

    // 任务列表
    const val tasksPath: String = "tasks"

    //收藏
    const val followPath: String = "follow"

    //快捷询价
    const val contactPath: String = "contact"

    //任务转发
    const val forwardPath = "forward"

    //广场列表
    const val squaresPath = "squares"

    //广场banner
    const val bannersPath = "banners"

    //热门搜索
    const val hotSearchPath = "search/hot"

    //搜索
    const val searchPath = "search"

    /**
     * This constant is declared without an explicit type, like the other untyped paths here, and
     * is still a String constant by inference.
     */
    const val actionPath = "action"

    //取消注销
    const val cancelPath = "cancel"

    //更新
    const val versionUpdatePath = "versionUpdate"

    //用户协议
    const val userAgreementUrl: String = "https://www.sample-host.example/web/agreement/user.html"

    //隐私协议
    const val privacyAgreementUrl: String = "https://www.sample-host.example/web/agreement/privacy.html"

    //关于我们
    const val aboutAppUrl: String = "https://www.sample-host.example/web/app/about.html"

    //快速登录点击
    const val loginFastClickEvent = "login_fast_click_event"
}
