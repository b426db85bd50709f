/*
 * Shows a tutorial as pages of images, moved through with previous and next buttons or by tapping
 * the image. Subclasses supply the pictures by overriding getImages, and a single default image is
 * used otherwise. position is the only state, and every move goes through a bounds check,
 * updateCounter and the image switch.
 */
package lorsalio.spendcontrol

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

abstract class TutorialActivity : MyActivity(), ViewSwitcher.ViewFactory {
    private val images = arrayOf(R.drawable.tutorial_01)
    private var position = 0
    private lateinit var counter: TextView
    private lateinit var imageSwitcher: ImageSwitcher
    private lateinit var btnPrev: View
    private lateinit var btnNext: View

    protected open fun getImages(): Array<Int> {
        return images
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_tutorial)

        imageSwitcher = findViewById(R.id.imageSwitcher)
        // The factory must be set before setImageResource, because the switcher's child views come
        // from makeView.
        imageSwitcher.setFactory(this)
        imageSwitcher.setImageResource(getImages()[position])
        val in_anim: Animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        val out_anim: Animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
        imageSwitcher.inAnimation = in_anim
        imageSwitcher.outAnimation = out_anim
        imageSwitcher.setOnClickListener { next() }
        btnPrev = findViewById(R.id.btnPrev)
        btnPrev.setOnClickListener { prev() }
        btnNext = findViewById(R.id.btnNext)
        btnNext.setOnClickListener { next() }
        counter = findViewById(R.id.numPage)
        // This must run after counter, btnPrev and btnNext are assigned, since they are lateinit.
        updateCounter()
        val btnClose: View = findViewById(R.id.btnClose)
        btnClose.setOnClickListener { finish() }
    }

    private fun next() {
        if (position < getImages().size - 1) {
            position++
            updateCounter()
            imageSwitcher.setImageResource(getImages()[position])
        }
    }

    private fun prev() {
        if (position > 0) {
            position--
            updateCounter()
            imageSwitcher.setImageResource(getImages()[position])
        }
    }

    private fun updateCounter() {
        // The counter is 1-based: the third of seven images shows as page 3 of 7. The end buttons
        // use INVISIBLE, so the layout keeps their space.
        counter.text = resources.getString(R.string.number_page, position + 1, getImages().size)
        btnPrev.visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        btnNext.visibility = if (position < getImages().size - 1) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The ImageSwitcher calls this to create the views it fades between.
     */
    override fun makeView(): View {
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return imageView
    }
}
