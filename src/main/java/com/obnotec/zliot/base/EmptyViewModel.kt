package com.obnotec.zliot.base

/**
 * 无业务 ViewModel
 */
class EmptyViewModel : BaseViewModel()
