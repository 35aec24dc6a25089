package volley;

public enum TaskId {
    //变更搜索
    TASK_SEARCH,
    //测试
    TASK_TEST,
    //登录
    TASK_LOGIN,
    //个人信息
    TASK_PERSONINFO,
    TASK_PROBLM1,
    TASK_PROBLM2,
    TASK_PROBLM3,
    //写信
    TASK_LETTERE,
    //加载更多
    TASK_NEWS_LIST_LOADMORE
}
