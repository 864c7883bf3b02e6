/*
 * Tells DiffUtil how two lists of onboarding bookmaker rows differ, so the adapter can send
 * targeted updates instead of a full refresh. Two rows only match when both are the same kind,
 * header or bookmaker.
 */
package com.tordetor.app.ui.onboarding

import androidx.recyclerview.widget.DiffUtil

class BookmakerDiffCallback(
  private val oldItems: List<OnboardingBookmakersLoginAdapter.ContentItem>,
  private val newItems: List<OnboardingBookmakersLoginAdapter.ContentItem>
) : DiffUtil.Callback() {

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = oldItems[oldItemPosition]
    val newItem = newItems[newItemPosition]
    // Headers compare by title text and bookmaker rows by Bookmaker equality. A title that
    // changes, for example because its count changed, causes the header to be rebound.
    return when {
      (oldItem is OnboardingBookmakersLoginAdapter.BookmakersHeaderContentItem && newItem is OnboardingBookmakersLoginAdapter.BookmakersHeaderContentItem) -> {
        oldItem.title == newItem.title

      }
      (oldItem is OnboardingBookmakersLoginAdapter.BookmakerContentItem && newItem is OnboardingBookmakersLoginAdapter.BookmakerContentItem) -> {
        oldItem.bookmaker == newItem.bookmaker
      }
      else -> false
    }
  }

  /**
   * Any two headers, or any two bookmaker rows, count as the same item whichever bookmaker they
   * hold, so areContentsTheSame alone decides whether to rebind. A header set against a bookmaker
   * row never matches.
   */
  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = oldItems[oldItemPosition]
    val newItem = newItems[newItemPosition]
    return when {
      (oldItem is OnboardingBookmakersLoginAdapter.BookmakersHeaderContentItem && newItem is OnboardingBookmakersLoginAdapter.BookmakersHeaderContentItem) -> {
        true
      }
      (oldItem is OnboardingBookmakersLoginAdapter.BookmakerContentItem && newItem is OnboardingBookmakersLoginAdapter.BookmakerContentItem) -> {
        true
      }
      else -> false
    }
  }

  override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
    return super.getChangePayload(oldItemPosition, newItemPosition)
  }


  override fun getNewListSize(): Int {
    return newItems.size
  }

  override fun getOldListSize(): Int {
    return oldItems.size
  }
}
