/*
 * Feeds a list of UiSignUpOffer into SignUpOfferViewHolder cards. ListAdapter works out list
 * changes through DIFF_CALLBACK, and every holder shares the same image loader and joinHere
 * callback.
 */
package com.tordetor.app.ui.offershub.signupoffers

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.image.loader.ImageLoader

class SignUpOffersAdapter(private val imageService: ImageLoader, private val joinHere: (OfferClickData) -> Unit)
	: ListAdapter<UiSignUpOffer, SignUpOfferViewHolder>(DIFF_CALLBACK) {

	override fun onBindViewHolder(holder: SignUpOfferViewHolder, position: Int) {
		// Adds one so the first card reports position 1 in its click data.
		holder.bind(getItem(position), position + 1)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignUpOfferViewHolder {
		return SignUpOfferViewHolder.create(parent, imageService, joinHere)
	}

	companion object {
		/**
		 * Items match by id, while contents use data-class equality, so a change to any field
		 * rebinds the card.
		 */
		private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UiSignUpOffer>() {
			override fun areItemsTheSame(oldItem: UiSignUpOffer, newItem: UiSignUpOffer): Boolean {
				return oldItem.id == newItem.id
			}

			override fun areContentsTheSame(oldItem: UiSignUpOffer, newItem: UiSignUpOffer): Boolean {
				return oldItem == newItem
			}
		}
	}
}
