package tools.widget.tag

/** One tag of a [TagView]: its text, background (a drawable resource) and text colour. */
class TagItem(val text: String) {
    var background = 0
    var textColor = 0
}
