package metrics

/** A screen's long side over its short side. */
class AspectRatio(val value: Float) {
    companion object {
        /** 16:9. */
        @JvmField
        val MEDIUM = AspectRatio(16f / 9f)

        /** 2:1 and longer. */
        @JvmField
        val TALL = AspectRatio(2f)
    }
}

operator fun AspectRatio.compareTo(other: AspectRatio): Int = value.compareTo(other.value)
