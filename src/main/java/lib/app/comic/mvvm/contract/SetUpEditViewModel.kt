package lib.app.comic.mvvm.contract

interface SetUpEditViewModel {
    /** Saves the profile; the answer goes to onUpdateResult. */
    fun updateUserInfo(username: String, sex: Int, sign: String)

    /** Saves the sex alone; the answer goes to onSaveResult. */
    fun updateSex(sex: Int)
}
