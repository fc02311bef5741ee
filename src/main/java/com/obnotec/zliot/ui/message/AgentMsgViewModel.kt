package com.obnotec.zliot.ui.message

/** 待办消息页：分页加载待办（type=2）消息，分页与页脚同系统消息页。 */
class AgentMsgViewModel : SystemMsgViewModel() {
    init {
        initMsgType(2)
    }
}
