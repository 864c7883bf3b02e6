package com.tordetor.app.ui.views.pageindicator

/**
 * [DotSizeCalculator] calculates the required state of each dot in the [PageIndicator] to support large list sizes
 */
internal class DotSizeCalculator(
    count: Int,
    private val dotSize: Int, private val spacing: Int,
    private val viewportWidth: Int,
    private val dotSizes: Map<Byte, Int>, private var listener: OffsetListener?
) {

    /**
     * overflow holds the pixel offset last sent to the listener; moving back reports a new one
     * only when the current dot's left edge falls inside it.
     */
    private var overflow = 0
    /**
     * Retrieve the calculated dot states of each indicator dot.
     */
    var dotStates: ByteArray
        private set
    /**
     * Retrieve the current position index of this [DotSizeCalculator]
     */
    var position: Int = 0
        private set

    /**
     * Interface that needs to be implemented in order to support onOffset scroll calls
     */
    interface OffsetListener {
        /**
         * Set the current position, based on the amount of pixels to be visible off-screen
         *
         * @param offset the amount of pixels off-screen to be displayed
         */
        fun onOffset(offset: Int)
    }

    /**
     * Default instance of the [DotSizeCalculator]. It will assign each dot a state.
     *
     * @param count    the amount of dots to be displayed
     * @param listener the listener
     */
    init {
        // With more than 5 dots the start is [6,5,5,5,4,2,0,0...]; with 5 or fewer the first dot
        // is 6 and the rest 5. A count of 0 leaves an empty array.
        dotStates = ByteArray(count)
        if (count > 0) {
            dotStates[0] = 6
        }
        if (count <= 5) {
            for (i in 1 until count) {
                dotStates[i] = 5
            }
        } else {
            for (i in 1..3) {
                dotStates[i] = 5
            }
            dotStates[4] = 4
            if (count > 5) {
                dotStates[5] = 2
            }
            for (i in 6 until count) {
                dotStates[i] = 0
            }
        }
    }

    /**
     * Retrieve the size in pixels of a dot state.
     *
     * @return the size of the dot state.
     */
    fun getDotSize(dotState: Byte): Int {
        // States missing from dotSizes give 0 pixels.
        return dotSizes.get(dotState) ?: 0
    }

    /**
     * Move the currentPosition one step forward
     */
    fun moveNext() {
        if (position >= dotStates.size - 1) {
            // We've reached the end, nothing to do here
            return
        }
        position++

        if (dotStates.size <= 5) {
            // Start shifting if we have more than 5 dots
            advanceSmallStates()
        } else {
            advanceStates()
        }
    }

    private fun advanceStates() {
        dotStates[position] = 6
        dotStates[position - 1] = 5

        // Once the four dots behind the current one are all 5, the oldest drops to 4, the one
        // before it to 2, and the run before that back to 0. Example with 8 dots reaching position
        // 4: [4,5,5,5,6,3,1,0].
        if (position > 3 && dotStates[position - 1] == 5.toByte() && dotStates[position - 2] == 5.toByte() && dotStates[position - 3] == 5.toByte() && dotStates[position - 4] == 5.toByte()) {
            dotStates[position - 4] = 4
            if (position - 5 >= 0) {
                dotStates[position - 5] = 2
                val indices: MutableList<Int> = ArrayList()
                for (i in position - 6 downTo 0) {
                    // We came across a dot that is already at its minimum state. Break here.
                    if (dotStates[i] == 0.toByte()) {
                        break
                    }
                    indices.add(i)
                }

                for (index in indices) {
                    dotStates[index] = 0
                }
            }
        }

        // The next two dots are raised to at least 3 and 1 so the window grows ahead; higher
        // states are kept.
        if (position + 1 < dotStates.size && dotStates[position + 1] < 3) {
            dotStates[position + 1] = 3
            if (position + 2 < dotStates.size && dotStates[position + 2] < 1) {
                dotStates[position + 2] = 1
            }
        }

        // Right edge of the current dot. With dotSize 10, spacing 5 and position 6: 10 + 6*15 =
        // 100, so a viewport of 80 gives an offset of 20.
        val fullWidth = dotSize + position * (spacing + dotSize)
        if (fullWidth > viewportWidth) {
            overflow = fullWidth - viewportWidth
            listener?.onOffset(overflow)
        }
    }

    /**
     * Up to 5 dots never shrink: only the current and previous dot swap between 6 and 5.
     */
    private fun advanceSmallStates() {
        dotStates[position] = 6
        dotStates[position - 1] = 5
    }

    /**
     * Move the currentPosition one step back
     */
    fun movePrevious() {
        if (position == 0) {
            // We've reached the end, nothing to do here
            return
        }
        position--

        if (dotStates.size <= 5) {
            // Start shifting if we have more than 5 dots
            rewindSmallStates()
        } else {
            rewindStates()
        }
    }

    private fun rewindStates() {
        dotStates[position] = 6
        dotStates[position + 1] = 5

        // Mirror of the forward rule; position < size - 4 keeps position + 4 in range.
        if (position < dotStates.size - 4 && dotStates[position + 1] == 5.toByte() && dotStates[position + 2] == 5.toByte() && dotStates[position + 3] == 5.toByte() && dotStates[position + 4] == 5.toByte()) {
            dotStates[position + 4] = 4
            if (position + 5 < dotStates.size) {
                dotStates[position + 5] = 2
                val indices: MutableList<Int> = ArrayList()
                for (i in position + 6 until dotStates.size) {
                    // We came across a dot that is already at its minimum state. Break here.
                    if (dotStates[i] == 0.toByte()) {
                        break
                    }
                    indices.add(i)
                }

                for (index in indices) {
                    dotStates[index] = 0
                }
            }
        }

        if (position - 1 >= 0 && dotStates[position - 1] < 3) {
            dotStates[position - 1] = 3
            if (position - 2 >= 0 && dotStates[position - 2] < 1) {
                dotStates[position - 2] = 1
            }
        }

        // Left edge of the current dot; the offset only shrinks here, so this dot stays at the
        // viewport's start.
        val fullWidth = position * (spacing + dotSize)
        if (fullWidth < overflow) {
            overflow = fullWidth
            listener?.onOffset(overflow)
        }
    }

    private fun rewindSmallStates() {
        dotStates[position] = 6
        dotStates[position + 1] = 5
    }

    /**
     * Reset the calculator to its default.
     */
    fun reset() {
        // Afterwards both moves return at once, since position is 0 and the array is empty.
        dotStates = ByteArray(0)
        position = 0
        listener = null
    }

}
