/*
 * Declares screens that pass only their title string to TitleBarActivity. None of them overrides
 * createContent, so each shows the title bar with its back control and an empty content area below
 * it.
 */
package com.zalnorio.comic.mvvm.view.activity

import com.zalnorio.comic.R

// Screens the app opens that show their title bar only.
class Vip2Activity : TitleBarActivity(R.string.title_vip2)
class SpecialEventActivity : TitleBarActivity(R.string.title_special_event)
class VipUpdateActivity : TitleBarActivity(R.string.title_vip_update)
class JointMemberActivity : TitleBarActivity(R.string.title_joint_member)
class MessageActivity : TitleBarActivity(R.string.title_message)
class FeedbackActivity : TitleBarActivity(R.string.title_feedback)
class PrivacyModeActivity : TitleBarActivity(R.string.title_privacy_mode)
class TeamworkActivity : TitleBarActivity(R.string.title_teamwork)
class CategoryActivity : TitleBarActivity(R.string.title_category)
class SearchActivity : TitleBarActivity(R.string.title_search)
