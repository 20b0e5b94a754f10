/*
 * Builds and shows the app's modal AlertDialogs from custom layouts: a tutorial, ordered-item
 * details, review entry, invite and share sheets, a sold-out notice, an about box and generic
 * message dialogs. Each show function returns at once when its Context or Fragment is null.
 * Otherwise it inflates a layout, fills its texts through StringResources, shows the dialog and
 * then wires click handlers, most of which dismiss it. The object keeps no state between calls.
 * The review dialog keeps its current rating in a local variable that its nested functions and
 * listeners share, reports the user's choices through ReviewListener and returns the dialog so the
 * caller can close it.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import api.AnalyticsTracker
import app.prefs.StringResources

import club.calravo.android.R
import club.calravo.android.model.OrderedItem
import club.calravo.android.model.Tags
import club.calravo.android.ui.components.TogglableTag

import com.bumptech.glide.Glide
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

/**
 * Stateless holder: every function builds a fresh view tree and dialog, so callers may invoke them
 * repeatedly without cleanup.
 */
object DialogHelper {

  /**
   * Callback contract of showReviewDialog; the dialog never talks to the network itself and hands
   * every outcome to this listener.
   */
  interface ReviewListener {
    /**
     * Called each time the send button is tapped, with rating as "good", "okay" or "bad" and tags
     * drawn from "size", "price", "service", "description", "taste" and "inedible"; published is
     * null unless an edited good review with text is being saved.
     */
    fun onSubmit(
      rating: String,
      text: String?,
      tags: List<String>,
      published: Boolean?,
      edit: Boolean
    )
    /**
     * Called when the problem row is tapped, right after the dialog is cancelled.
     */
    fun onCancel()
    /**
     * Fired from the dialog's cancel listener, so the close button, back press, outside tap and
     * the problem row all reach it.
     */
    fun onDismiss()
  }
  /**
   * Three buttons act as tabs over three step texts; tapping one gives it the selected drawable
   * and light text and shows only its text. A tab value of 1 preselects the second step; any other
   * value keeps whatever the layout shows at first.
   */
  fun showTutorialDialog(context: Context?, tab: Int) {
    if (context == null) return
    val layout = LayoutInflater.from(context).inflate(R.layout.dialog_main_tutorial, null)
    val title = layout.findViewById<TextView>(R.id.title)
    val text1 = layout.findViewById<TextView>(R.id.text_1)
    val text2 = layout.findViewById<TextView>(R.id.text_2)
    val text3 = layout.findViewById<TextView>(R.id.text_3)
    val button1 = layout.findViewById<TextView>(R.id.button1)
    val button2 = layout.findViewById<TextView>(R.id.button2)
    val button3 = layout.findViewById<TextView>(R.id.button3)

    title.text = StringResources.getString(R.string.tutorial_title)
    text1.text = StringResources.getString(R.string.tutorial_step1_text)
    text2.text = StringResources.getString(R.string.tutorial_step2_text)
    text3.text = StringResources.getString(R.string.tutorial_step3_text)
    button1.text = StringResources.getString(R.string.tutorial_step1_title)
    button2.text = StringResources.getString(R.string.tutorial_step2_title)
    button3.text = StringResources.getString(R.string.tutorial_step3_title)

    // Each tab handler rewrites all three buttons and texts, not just the tapped one, so the shown
    // state never depends on which tab was active before.
    button1.setOnClickListener {
      button1.background = getDrawable(context, R.drawable.button_tutorial_selected)
      button2.background = getDrawable(context, R.drawable.button_tutorial)
      button3.background = getDrawable(context, R.drawable.button_tutorial)
      button1.setTextColor(getColor(context, R.color.textLight))
      button2.setTextColor(getColor(context, R.color.textDefault))
      button3.setTextColor(getColor(context, R.color.textDefault))
      text1.visibility = VISIBLE
      text2.visibility = GONE
      text3.visibility = GONE
    }

    button2.setOnClickListener {
      button1.background = getDrawable(context, R.drawable.button_tutorial)
      button2.background = getDrawable(context, R.drawable.button_tutorial_selected)
      button3.background = getDrawable(context, R.drawable.button_tutorial)
      button1.setTextColor(getColor(context, R.color.textDefault))
      button2.setTextColor(getColor(context, R.color.textLight))
      button3.setTextColor(getColor(context, R.color.textDefault))
      text1.visibility = GONE
      text2.visibility = VISIBLE
      text3.visibility = GONE
    }

    button3.setOnClickListener {
      button1.background = getDrawable(context, R.drawable.button_tutorial)
      button2.background = getDrawable(context, R.drawable.button_tutorial)
      button3.background = getDrawable(context, R.drawable.button_tutorial_selected)
      button1.setTextColor(getColor(context, R.color.textDefault))
      button2.setTextColor(getColor(context, R.color.textDefault))
      button3.setTextColor(getColor(context, R.color.textLight))
      text1.visibility = GONE
      text2.visibility = GONE
      text3.visibility = VISIBLE
    }

    // A null click listener on the positive button still closes the dialog, because AlertDialog
    // dismisses after any of its own buttons.
    AlertDialog.Builder(context)
      .setView(layout)
      .setPositiveButton(StringResources.getString(R.string.tutorial_close), null)
      .show()
    // Runs after show() and simulates a tap, so the second tab goes through exactly the same
    // handler as a user click would.
    if (tab == 1)
      button2.performClick()
  }

  /**
   * Shows an offer's name, optional description, optional photo and its tags, each tag resolved
   * through the Tags lookup. Empty or null descriptions and null image URLs hide their views
   * rather than leaving blank space.
   */
  fun showOrderItemDialog(context: Context?, item: OrderedItem, tags: Tags?) {
    if (context == null) return
    val layout = LayoutInflater.from(context)
      .inflate(R.layout.dialog_order_item_details, null)
    val title = layout.findViewById<TextView>(R.id.titleText)
    val description = layout.findViewById<TextView>(R.id.descriptionText)
    val image = layout.findViewById<ImageView>(R.id.photo)
    val flexBox = layout.findViewById<FlexboxLayout>(R.id.tagList) as FlexboxLayout
    val buttonText = layout.findViewById<TextView>(R.id.okText)
    val button = layout.findViewById<View>(R.id.okButton)

    title.text = item.offer.name
    if (item.offer.description.isNullOrEmpty())
      description.visibility = GONE
    else {
      description.visibility = VISIBLE
      description.text = item.offer.description
    }
    val imageUrl = item.offer.imageUrl
    if (imageUrl != null) {
      image.visibility = VISIBLE
      Glide.with(context).load(imageUrl).into(image)
    } else image.visibility = GONE

    // Clears any children that the layout itself declares, so the box holds only the tags added
    // below.
    flexBox.removeAllViews()
    // Tag ids that Tags cannot resolve, or every id when tags is null, are skipped silently. For
    // example, ids [3, 7] with only 7 known yield a single chip.
    item.offer.tags?.forEach { id ->
      val tag = tags?.getTag(id) ?: return@forEach
      // Inside the loop this item is the new chip view and shadows the OrderedItem parameter.
      val item = View.inflate(context, R.layout.list_item_offer_tag, null)
      val text = item.findViewById<TextView>(R.id.text)
      val icon = item.findViewById<ImageView>(R.id.icon)
      text.text = tag.name
      Glide.with(context).load(tag.iconUrl).into(icon)
      flexBox.addView(item)
    }

    buttonText.text = StringResources.getString(R.string.ok)

    val dialog = AlertDialog.Builder(context)
      .setView(layout)
      .show()
    // Clearing the window background leaves only the inflated layout's own background visible;
    // this is set after show(), once the window exists.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    // Wired after show() because the handler needs the dialog reference that show() returns.
    button.setOnClickListener {
      dialog.dismiss()
    }
  }
  /**
   * Review entry dialog: the user picks a rating, toggles reason tags, types optional text and,
   * when editing a good review, chooses whether to publish it. The initial state comes from
   * rating, preText and preSelectedTags, later taps go through the set*Rating functions, and
   * tapping send forwards everything to listener.onSubmit without closing the dialog.
   */
  fun showReviewDialog(
    context: Context?,
    offerName: String,
    providerName: String,
    providerAddress: String?,
    rating: String,
    preText: String?,
    preSelectedTags: List<String>?,
    edit: Boolean,
    published: Boolean?,
    listener: ReviewListener
  ): AlertDialog? {
    if (context == null) return null
    val content = LayoutInflater.from(context).inflate(R.layout.dialog_review, null)
    // Current rating, changed by the three rating buttons and read by the quality toggle, the text
    // watcher and the submit handler.
    var selectedRating = rating
    val title = content.findViewById<TextView>(R.id.titleText)
    val offerText = content.findViewById<TextView>(R.id.offerText)
    val providerText = content.findViewById<TextView>(R.id.providerText)
    val closeButton = content.findViewById<View>(R.id.closeButton)
    val goodButton = content.findViewById<View>(R.id.goodButton)
    val goodIcon = content.findViewById<ImageView>(R.id.goodIcon)
    val goodText = content.findViewById<TextView>(R.id.goodText)
    val okButton = content.findViewById<View>(R.id.okButton)
    val okIcon = content.findViewById<ImageView>(R.id.okIcon)
    val okText = content.findViewById<TextView>(R.id.okText)
    val badButton = content.findViewById<View>(R.id.badButton)
    val badIcon = content.findViewById<ImageView>(R.id.badIcon)
    val badText = content.findViewById<TextView>(R.id.badText)
    val questionText = content.findViewById<TextView>(R.id.questionText)
    val editText = content.findViewById<EditText>(R.id.editText)
    val submitButton = content.findViewById<View>(R.id.sendButton)
    val sendText = content.findViewById<TextView>(R.id.sendText)
    val characterCountText = content.findViewById<TextView>(R.id.characterCountText)
    val publishCheckbox = content.findViewById<CheckBox>(R.id.publishCheckBox)
    val problemLayout = content.findViewById<View>(R.id.problemLayout)
    val problemText = content.findViewById<TextView>(R.id.problemText)
    val busyIndicator = content.findViewById<View>(R.id.busyIndicator)
    val reasonText = content.findViewById<TextView>(R.id.reasonText)
    val sizeTag = content.findViewById<TogglableTag>(R.id.sizeTag)
    val priceTag = content.findViewById<TogglableTag>(R.id.priceTag)
    val serviceTag = content.findViewById<TogglableTag>(R.id.serviceTag)
    val descriptionTag = content.findViewById<TogglableTag>(R.id.descriptionTag)
    val qualityTag = content.findViewById<TogglableTag>(R.id.qualityTag)
    val inedibleTag = content.findViewById<TogglableTag>(R.id.inedibleTag)

    // The inedible tag has only a bad-rating label, since it is only ever shown under a bad
    // rating.
    inedibleTag.setText(StringResources.getString(R.string.review_tag_inedible_bad))

    title.text = StringResources.getString(R.string.review_title)

    offerText.text = offerName

    // A null address gives just the provider name; otherwise they are joined as "name, address".
    if (providerAddress != null)
      providerText.text = "$providerName, $providerAddress"
    else
      providerText.text = providerName

    goodText.text = StringResources.getString(R.string.review_rating_good)
    okText.text = StringResources.getString(R.string.review_rating_ok)
    badText.text = StringResources.getString(R.string.review_rating_bad)

    editText.setText(preText)
    editText.hint = StringResources.getString(R.string.review_text_placeholder)
    problemText.text = StringResources.getString(R.string.review_problem)
    publishCheckbox.text = StringResources.getStringByKey("review.comment.publish.enabled")
    // The label is grey unless the review is currently published, the same colour rule that the
    // checked-change listener applies later.
    publishCheckbox.setTextColor(getColor(context, if (published == true) R.color.textDefault else R.color.textGrey))
    // Shown at first only when editing a good review whose earlier text has a non-blank character;
    // a preText of "   " keeps it hidden.
    publishCheckbox.visibility =
      if (edit && rating == "good" &&
        preText != null && !preText.isBlank()) VISIBLE else GONE
    publishCheckbox.isChecked = published == true
    // Each toggle recolours the label: checked gives the default text colour, unchecked gives
    // grey.
    publishCheckbox.setOnCheckedChangeListener { _, isChecked ->
      publishCheckbox.text = StringResources.getStringByKey("review.comment.publish.enabled")
      val color = if (isChecked) R.color.textDefault else R.color.textGrey
      publishCheckbox.setTextColor(getColor(context, color))
    }

    // The same button saves when editing and submits otherwise; only its label differs.
    sendText.text = StringResources.getString(if (edit) R.string.review_save else R.string.review_submit)

    // Each set*Rating function rewrites every icon tint, label colour and tag text, so switching
    // from any rating to any other leaves no highlight behind.
    fun setGoodRating() {
      selectedRating = "good"
      questionText.text = StringResources.getString(R.string.review_question_positive)
      goodIcon.setColorFilter(getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
      goodText.setTextColor(getColor(context, R.color.textGreen))
      okIcon.setColorFilter(getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
      okText.setTextColor(getColor(context, R.color.textDefault))
      badIcon.setColorFilter(getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
      badText.setTextColor(getColor(context, R.color.textDefault))
      reasonText.text = StringResources.getString(R.string.review_reason_title_good)
      sizeTag.setText(StringResources.getString(R.string.review_tag_size_good))
      priceTag.setText(StringResources.getString(R.string.review_tag_price_good))
      serviceTag.setText(StringResources.getString(R.string.review_tag_service_good))
      descriptionTag.setText(StringResources.getString(R.string.review_tag_description_good))
      qualityTag.setText(StringResources.getString(R.string.review_tag_quality_good))
      // Leaving the bad rating clears and hides the inedible tag, so it cannot be submitted with a
      // good or okay rating.
      inedibleTag.setIsUserSelected(false)
      inedibleTag.visibility = GONE
      problemLayout.visibility = GONE
      // This check uses the text passed in at open time; while typing, the text watcher updates
      // the same checkbox from the live text.
      publishCheckbox.visibility = if (!preText.isNullOrEmpty() && edit) VISIBLE else GONE
      ViewAnimations.bounceMedium(goodButton)
    }

    // The okay rating never offers publishing, so the checkbox is always hidden here.
    fun setOkayRating() {
      selectedRating = "okay"
      questionText.text = StringResources.getString(R.string.review_question_neutral)
      goodIcon.setColorFilter(getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
      goodText.setTextColor(getColor(context, R.color.textDefault))
      okIcon.setColorFilter(getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
      okText.setTextColor(getColor(context, R.color.textGreen))
      badIcon.setColorFilter(getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
      badText.setTextColor(getColor(context, R.color.textDefault))
      reasonText.text = StringResources.getString(R.string.review_reason_title_okay)
      sizeTag.setText(StringResources.getString(R.string.review_tag_size_okay))
      priceTag.setText(StringResources.getString(R.string.review_tag_price_okay))
      serviceTag.setText(StringResources.getString(R.string.review_tag_service_okay))
      descriptionTag.setText(StringResources.getString(R.string.review_tag_description_okay))
      qualityTag.setText(StringResources.getString(R.string.review_tag_quality_okay))
      inedibleTag.setIsUserSelected(false)
      inedibleTag.visibility = GONE
      problemLayout.visibility = GONE
      publishCheckbox.visibility = GONE
      ViewAnimations.bounceMedium(okButton)
    }

    // The bad rating shows the problem row only for new reviews, and shows the inedible tag only
    // when quality is already selected.
    fun setBadRating() {
      selectedRating = "bad"
      questionText.text = StringResources.getString(R.string.review_question_neutral)
      goodIcon.setColorFilter(getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
      goodText.setTextColor(getColor(context, R.color.textDefault))
      okIcon.setColorFilter(getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
      okText.setTextColor(getColor(context, R.color.textDefault))
      badIcon.setColorFilter(getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
      badText.setTextColor(getColor(context, R.color.textGreen))
      reasonText.text = StringResources.getString(R.string.review_reason_title_bad)
      sizeTag.setText(StringResources.getString(R.string.review_tag_size_bad))
      priceTag.setText(StringResources.getString(R.string.review_tag_price_bad))
      serviceTag.setText(StringResources.getString(R.string.review_tag_service_bad))
      descriptionTag.setText(StringResources.getString(R.string.review_tag_description_bad))
      qualityTag.setText(StringResources.getString(R.string.review_tag_quality_bad))
      // Visibility is restored from the quality tag's state without changing the inedible tag's
      // own selection.
      inedibleTag.visibility = if (qualityTag.isUserSelected()) VISIBLE else GONE
      if (!edit) problemLayout.visibility = VISIBLE
      publishCheckbox.visibility = GONE
      ViewAnimations.bounceMedium(badButton)
    }

    // Initial highlight for the pre-selected rating, without animation
    when (rating) {
      "okay" -> {
        questionText.text = StringResources.getString(R.string.review_question_neutral)
        okIcon.setColorFilter(getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
        okText.setTextColor(getColor(context, R.color.textGreen))
        reasonText.text = StringResources.getString(R.string.review_reason_title_okay)
        sizeTag.setText(StringResources.getString(R.string.review_tag_size_okay))
        priceTag.setText(StringResources.getString(R.string.review_tag_price_okay))
        serviceTag.setText(StringResources.getString(R.string.review_tag_service_okay))
        descriptionTag.setText(StringResources.getString(R.string.review_tag_description_okay))
        qualityTag.setText(StringResources.getString(R.string.review_tag_quality_okay))
        inedibleTag.visibility = GONE
        problemLayout.visibility = GONE
      }
      "good" -> {
        questionText.text = StringResources.getString(R.string.review_question_positive)
        goodIcon.setColorFilter(getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
        goodText.setTextColor(getColor(context, R.color.textGreen))
        reasonText.text = StringResources.getString(R.string.review_reason_title_good)
        sizeTag.setText(StringResources.getString(R.string.review_tag_size_good))
        priceTag.setText(StringResources.getString(R.string.review_tag_price_good))
        serviceTag.setText(StringResources.getString(R.string.review_tag_service_good))
        descriptionTag.setText(StringResources.getString(R.string.review_tag_description_good))
        qualityTag.setText(StringResources.getString(R.string.review_tag_quality_good))
        inedibleTag.visibility = GONE
        problemLayout.visibility = GONE
      }
      "bad" -> {
        questionText.text = StringResources.getString(R.string.review_question_neutral)
        badIcon.setColorFilter(getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
        badText.setTextColor(getColor(context, R.color.textGreen))
        reasonText.text = StringResources.getString(R.string.review_reason_title_bad)
        sizeTag.setText(StringResources.getString(R.string.review_tag_size_bad))
        priceTag.setText(StringResources.getString(R.string.review_tag_price_bad))
        serviceTag.setText(StringResources.getString(R.string.review_tag_service_bad))
        descriptionTag.setText(StringResources.getString(R.string.review_tag_description_bad))
        qualityTag.setText(StringResources.getString(R.string.review_tag_quality_bad))
        if (!edit) problemLayout.visibility = VISIBLE
      }
    }

    // Restores earlier reasons by key; note that the quality tag maps to "taste". A null list
    // selects nothing, and an unknown key such as "smell" is ignored.
    sizeTag.setIsUserSelected(preSelectedTags?.contains("size") ?: false)
    priceTag.setIsUserSelected(preSelectedTags?.contains("price") ?: false)
    serviceTag.setIsUserSelected(preSelectedTags?.contains("service") ?: false)
    descriptionTag.setIsUserSelected(preSelectedTags?.contains("description") ?: false)
    qualityTag.setIsUserSelected(preSelectedTags?.contains("taste") ?: false)
    inedibleTag.setIsUserSelected(preSelectedTags?.contains("inedible") ?: false)

    // The cancel listener is attached before show(), so every cancel route, including back and
    // outside taps, ends in listener.onDismiss().
    val dialog = AlertDialog.Builder(context)
      .setView(content)
      .setOnCancelListener {
        listener.onDismiss()
      }
      .show()

    // cancel() rather than dismiss() so the close button also reaches onDismiss through the cancel
    // listener.
    closeButton.setOnClickListener {
      dialog.cancel()
    }
    goodButton.setOnClickListener {
      setGoodRating()
    }
    okButton.setOnClickListener {
      setOkayRating()
    }
    badButton.setOnClickListener {
      setBadRating()
    }

    // Selecting quality under a bad rating reveals the inedible tag; in every other case that tag
    // is cleared and hidden, so "inedible" only appears alongside "taste".
    qualityTag.setOnToggledListener(object : TogglableTag.OnToggledListener {
      override fun onToggled(userSelected: Boolean) {
      if (userSelected && selectedRating == "bad")
        inedibleTag.visibility = VISIBLE
      else {
        inedibleTag.setIsUserSelected(false)
        inedibleTag.visibility = GONE
      }
    }})

    // The busy indicator replaces the send label, and the dialog stays open; the caller uses the
    // returned dialog to close it or to restore the state.
    submitButton.setOnClickListener {
      busyIndicator.visibility = VISIBLE
      sendText.visibility = GONE
      // Tags are collected in a fixed order, so selecting price and taste always yields ["price",
      // "taste"].
      val tags = mutableListOf<String>()
      if (sizeTag.isUserSelected()) tags.add("size")
      if (priceTag.isUserSelected()) tags.add("price")
      if (serviceTag.isUserSelected()) tags.add("service")
      if (descriptionTag.isUserSelected()) tags.add("description")
      if (qualityTag.isUserSelected()) tags.add("taste")
      if (inedibleTag.isUserSelected()) tags.add("inedible")
      val text = editText.text?.toString()
      // Publishing only applies to an edited good review that has text. For example, a new good
      // review gives null, while editing a good review with text "Great" gives the checkbox state.
      val checkBoxValue =
        if (edit && selectedRating == "good" && !text.isNullOrEmpty())
          publishCheckbox.isChecked
        else null
      listener.onSubmit(
        selectedRating,
        text,
        tags,
        checkBoxValue,
        edit
      )
    }

    // Cancelling here also runs the cancel listener, so the caller receives onDismiss as well as
    // onCancel.
    problemLayout.setOnClickListener {
      dialog.cancel()
      listener.onCancel()
    }

    // Tapping the text field limits the offer and provider lines to one each and reveals the
    // character counter.
    editText.setOnClickListener {
      offerText.maxLines = 1
      providerText.maxLines = 1
      characterCountText.visibility = VISIBLE
    }

    editText.addTextChangedListener(
      object : TextWatcher {
        override fun beforeTextChanged(
          s: CharSequence?,
          start: Int,
          count: Int,
          after: Int
        ) = Unit
        override fun onTextChanged(
          s: CharSequence?,
          start: Int,
          before: Int,
          count: Int
        ) {
          // The counter shows the current length over 500, e.g. typing "Tasty" shows "5/500"; it
          // only displays the count and does not block input.
          characterCountText.text = "${s?.length}/500"
          // Same rule as the submit handler: the checkbox appears only while editing a good review
          // with non-empty text.
          val pickable = edit && selectedRating == "good" && s != null && s.isNotEmpty()
          publishCheckbox.visibility = if (pickable) VISIBLE else GONE
        }
        override fun afterTextChanged(s: Editable?) = Unit
      }
    )

    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    // Returned so the caller can dismiss the dialog after handling onSubmit.
    return dialog
  }

  /**
   * Offers the invitation link through Facebook's share dialog or the system share sheet. Each
   * path first logs its target to AnalyticsTracker and then dismisses this dialog.
   */
  fun showInviteDialog(fragment: Fragment?, invitationCode: String) {
    if (fragment == null || fragment.context == null) return
    val layout = LayoutInflater.from(fragment.context)
      .inflate(R.layout.dialog_share, null)
    val title = layout.findViewById<TextView>(R.id.title)
    val facebookButton = layout.findViewById<Button>(R.id.button_facebook)
    val otherButton = layout.findViewById<Button>(R.id.button_other)

    title.text = StringResources.getString(R.string.fragment_invite_title)
    facebookButton.text = StringResources.getString(R.string.offer_share_dialog_facebook)
    otherButton.text = StringResources.getString(R.string.offer_share_dialog_other)
    // The invitation code is appended as the last path segment of the share link.
    val shareUrl = "https://join.leftovers.example/$invitationCode"
    val dialog = AlertDialog.Builder(fragment.context)
      .setView(layout)
      .setNegativeButton(StringResources.getString(R.string.cancel), null)
      .show()

    // ShareDialog is built on the fragment so results route back to that fragment; the fragment
    // must still be attached when the button is tapped.
    facebookButton.setOnClickListener {
      AnalyticsTracker.logTarget("facebook")
      val content = ShareLinkContent.Builder()
        .setContentUrl(Uri.parse(shareUrl))
        .build()
      ShareDialog(fragment).show(content)
      dialog.dismiss()
    }

    otherButton.setOnClickListener {
      AnalyticsTracker.logTarget("other")
      val intent = Intent()
      intent.action = Intent.ACTION_SEND
      intent.type = "text/plain"
      // The invite template is filled positionally with the discount percentage, the invitation
      // code and the link, in that order.
      intent.putExtra(
        Intent.EXTRA_TEXT,
        StringResources.format(
          StringResources.getString(R.string.fragment_invite_share_content),
          StringResources.getString(R.string.fragment_invite_discount_percentage),
          invitationCode,
          shareUrl
        )
      )
      fragment.startActivity(
        Intent.createChooser(
          intent,
          StringResources.getString(R.string.fragment_invite_title)
        )
      )
      dialog.dismiss()
    }
  }

  /**
   * Same dialog_share layout as the invite dialog, with a description line; both share paths carry
   * an offer link built from offerId and record trackOfferShared.
   */
  fun showOfferShareDialog(fragment: Fragment?, offerName: String, offerId: Int, shareText: String) {
    if (fragment == null || fragment.context == null) return
    val layout = LayoutInflater.from(fragment.context)
      .inflate(R.layout.dialog_share, null)
    val title = layout.findViewById<TextView>(R.id.title)
    val description = layout.findViewById<TextView>(R.id.text)
    val facebookButton = layout.findViewById<Button>(R.id.button_facebook)
    val otherButton = layout.findViewById<Button>(R.id.button_other)

    title.text = StringResources.format(StringResources.getString(R.string.offer_share_dialog_title), offerName)
    description.text = StringResources.getString(R.string.offer_share_dialog_text)
    facebookButton.text = StringResources.getString(R.string.offer_share_dialog_facebook)
    otherButton.text = StringResources.getString(R.string.offer_share_dialog_other)
    val dialog = AlertDialog.Builder(fragment.context)
      .setView(layout)
      .setNegativeButton(StringResources.getString(R.string.cancel), null)
      .show()

    facebookButton.setOnClickListener {
      AnalyticsTracker.trackOfferShared()
      val content = ShareLinkContent.Builder()
        .setContentUrl(Uri.parse("https://app.leftovers.example/offer/$offerId"))
        .build()
      ShareDialog(fragment).show(content)
      dialog.dismiss()
    }

    otherButton.setOnClickListener {
      AnalyticsTracker.trackOfferShared()
      val intent = Intent()
      intent.action = Intent.ACTION_SEND
      intent.type = "text/plain"
      // The plain-text share is the caller's shareText followed by a space and the offer link.
      intent.putExtra(Intent.EXTRA_TEXT, "$shareText https://app.leftovers.example/offer/$offerId")
      fragment.startActivity(Intent.createChooser(intent, "Share link to"))
      dialog.dismiss()
    }
  }

  /**
   * Provider counterpart of showOfferShareDialog: same layout and flow, with a provider link built
   * from providerId and its own strings and analytics event.
   */
  fun showProviderShareDialog(fragment: Fragment?, providerName: String, providerId: Int, shareText: String) {
    if (fragment == null || fragment.context == null) return
    val layout = LayoutInflater.from(fragment.context)
      .inflate(R.layout.dialog_share, null)
    val title = layout.findViewById<TextView>(R.id.title)
    val description = layout.findViewById<TextView>(R.id.text)
    val facebookButton = layout.findViewById<Button>(R.id.button_facebook)
    val otherButton = layout.findViewById<Button>(R.id.button_other)

    title.text = StringResources.format(StringResources.getString(R.string.provider_share_dialog_title), providerName)
    description.text = StringResources.getString(R.string.provider_share_dialog_text)
    facebookButton.text = StringResources.getString(R.string.provider_share_dialog_facebook)
    otherButton.text = StringResources.getString(R.string.provider_share_dialog_other)
    val dialog = AlertDialog.Builder(fragment.context)
      .setView(layout)
      .setNegativeButton(StringResources.getString(R.string.cancel), null)
      .show()

    facebookButton.setOnClickListener {
      AnalyticsTracker.trackProviderShared()
      val content = ShareLinkContent.Builder()
        .setContentUrl(Uri.parse("https://app.leftovers.example/provider/$providerId"))
        .build()
      ShareDialog(fragment).show(content)
      dialog.dismiss()
    }

    otherButton.setOnClickListener {
      AnalyticsTracker.trackProviderShared()
      val intent = Intent()
      intent.action = Intent.ACTION_SEND
      intent.type = "text/plain"
      // The caller's text and the provider link are joined with a single space.
      intent.putExtra(Intent.EXTRA_TEXT, "$shareText https://app.leftovers.example/provider/$providerId")
      fragment.startActivity(Intent.createChooser(intent, "Share link to"))
      dialog.dismiss()
    }
  }

  /**
   * Reports a changed multi-order: a positive amount means the quantity was reduced to what is
   * still available, while zero or less means the offer is sold out.
   */
  fun showSoldOutDialog(context: Context?, offerName: String, amount: Int) {
    if (context == null) return
    val layout = LayoutInflater.from(context).inflate(R.layout.dialog_sold_out, null)
    val title = layout.findViewById<TextView>(R.id.title)
    val text = layout.findViewById<TextView>(R.id.text)
    val name = layout.findViewById<TextView>(R.id.name)
    val soldOut = layout.findViewById<TextView>(R.id.soldOut)
    val disclaimer = layout.findViewById<TextView>(R.id.disclaimer)

    soldOut.text = StringResources.getString(R.string.feed_sold_out_price)
    disclaimer.text = StringResources.getString(R.string.fragment_confirm_order_multiorder_disclaimer)

    // For example, amount 2 and offerName "Soup" show "2 x Soup" with the sold-out label hidden,
    // while amount 0 shows just "Soup" with the label visible.
    if (amount > 0) {
      title.text = StringResources.getString(R.string.fragment_confirm_order_multiorder_updated_title)
      text.text = StringResources.getString(R.string.fragment_confirm_order_multiorder_updated_text)
      name.text = "${amount} x $offerName"
      soldOut.visibility = GONE
    } else {
      title.text = StringResources.getString(R.string.fragment_confirm_order_multiorder_soldout_title)
      text.text = StringResources.getString(R.string.fragment_confirm_order_multiorder_soldout_text)
      name.text = offerName
      soldOut.visibility = VISIBLE
    }

    AlertDialog.Builder(context)
      .setView(layout)
      .setPositiveButton(StringResources.getString(R.string.ok), null)
      .show()
  }

  /**
   * Shows the app version, an HTML team note with a tappable link and a licenses entry that opens
   * the Google Play services open-source licenses screen.
   */
  fun showAboutDialog(fragment: Fragment?) {
    if (fragment == null || fragment.context == null) return
    val layout = LayoutInflater.from(fragment.context).inflate(R.layout.dialog_about, null)
    val version = layout.findViewById<TextView>(R.id.version)
    val text = layout.findViewById<TextView>(R.id.teamText)
    val licenses = layout.findViewById<TextView>(R.id.licensesText)
    val name = DeviceInfo.getVersionName()
    val code = DeviceInfo.getVersionCode()
    // Without a version name the version view keeps its layout text, and the code is not shown
    // either.
    if (name != null) {
      val formatString = fragment.getString(R.string.fragment_about_version)
      version.text = String.format(formatString, name, code.toString())
    }
    // Legacy HTML mode turns the anchor into a URLSpan; the LinkMovementMethod set next is what
    // makes that span respond to taps.
    text.text = HtmlCompat.fromHtml(
      "Leftovers is operated by the <a href=\"https://www.leftovers.example/about-us\">small but feisty team</a> that is headquartered in Sample City.",
      HtmlCompat.FROM_HTML_MODE_LEGACY
    )
    text.movementMethod = LinkMovementMethod.getInstance()

    AlertDialog.Builder(fragment.context)
      .setView(layout)
      .setPositiveButton(StringResources.getString(R.string.ok), null)
      .show()

    // Opens the licenses screen on top without dismissing the about dialog.
    licenses.setOnClickListener {
      val intent = Intent(fragment.context, OssLicensesMenuActivity::class.java)
      fragment.startActivity(intent)
    }
  }

  /**
   * Generic message dialog with an optional image and one OK button. The dismiss listener runs on
   * every way the dialog closes, including the button, back and outside taps.
   */
  fun showBaseDialog(
    context: Context?,
    title: String,
    text: String?,
    image: Int?,
    listener: DialogInterface.OnDismissListener?
  ) {
    if (context == null) return
    val layout = LayoutInflater.from(context).inflate(R.layout.dialog_base, null)
    val titleText = layout.findViewById<TextView>(R.id.title)
    val messageText = layout.findViewById<TextView>(R.id.text)
    val buttonText = layout.findViewById<TextView>(R.id.buttonText)
    val buttonView = layout.findViewById<View>(R.id.button)
    val imageView = layout.findViewById<ImageView>(R.id.image)

    titleText.text = title
    messageText.text = text
    buttonText.text = StringResources.getString(R.string.ok)
    // Visibility follows whether an image was given, and the image resource is only set when it is
    // non-null.
    imageView.setVisible(image != null)
    if (image != null)
      imageView.setImageResource(image)

    // A null listener is allowed and simply means nobody is told about the dismissal.
    val dialog = AlertDialog.Builder(context)
      .setView(layout)
      .setOnDismissListener(listener)
      .show()

    buttonView.setOnClickListener {
      dialog.dismiss()
    }
  }

  /**
   * Fixed-text notice with a single close button, wired after show() so the handler can dismiss
   * the dialog it belongs to.
   */
  fun showBestOfDialog(context: Context?) {
    if (context == null) return
    val layout = LayoutInflater.from(context).inflate(R.layout.dialog_best_of, null)
    val title = layout.findViewById<TextView>(R.id.title)
    val text = layout.findViewById<TextView>(R.id.text)
    val buttonText = layout.findViewById<TextView>(R.id.closeText)
    val button = layout.findViewById<View>(R.id.closeButton)

    title.text = StringResources.getString(R.string.review_best_of_popup_title)
    text.text = StringResources.getString(R.string.review_best_of_popup_text)
    buttonText.text = StringResources.getString(R.string.close)

    val dialog = AlertDialog.Builder(context)
      .setView(layout)
      .show()

    button.setOnClickListener {
      dialog.dismiss()
    }
  }
}
