/*
 * Gives the tutorial screen its seven example images, in display order.
 */
package lorsalio.spendcontrol

class TutorialExampleUsingActivity : TutorialActivity() {
    private val images = arrayOf(
        R.drawable.tutorial_example_01,
        R.drawable.tutorial_example_02,
        R.drawable.tutorial_example_03,
        R.drawable.tutorial_example_04,
        R.drawable.tutorial_example_05,
        R.drawable.tutorial_example_06,
        R.drawable.tutorial_example_07
    )

    override fun getImages(): Array<Int> {
        return images
    }
}
