package com.zalnorio.comic.mvvm.model.bean

/** The voucher the user holds: its id. */
class InquireVoucher(val id: Int?)
