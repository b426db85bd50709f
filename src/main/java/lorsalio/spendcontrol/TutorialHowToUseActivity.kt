package lorsalio.spendcontrol

/**
 * Shows the base images of TutorialActivity.
 */
class TutorialHowToUseActivity : TutorialActivity()
