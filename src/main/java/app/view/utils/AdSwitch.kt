package app.view.utils

/** Set while a reward ad the user asked for is on: ads then load whoever the user is. */
object AdSwitch {
    var enabled = false
}
