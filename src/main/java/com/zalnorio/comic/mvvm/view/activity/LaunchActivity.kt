package com.zalnorio.comic.mvvm.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The app's start: loads the app's settings from the server, then opens the main screen (with the defaults if the load fails). */
class LaunchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { Api.get<AppConfig>("app/config") } }.getOrNull()?.data?.let { AppState.config = it }
            startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
            finish()
        }
    }
}
