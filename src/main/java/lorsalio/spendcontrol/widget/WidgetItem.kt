/*
 * Plain holder for the values and display choices one widget refresh shows.
 */
package lorsalio.spendcontrol.widget

import lorsalio.spendcontrol.R

class WidgetItem {
    var type = "limit"
    var limit = ""
    var balance = ""
    var secondaryInfo = ""
    var clickAction = "main"
    var bgColor = R.color.widget_opacity50
}
