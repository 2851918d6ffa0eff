package app.util

/** Cuts a string into binder-sized chunks; the receiver concatenates the bytes and decodes UTF-8. */
object ChunkEncoder {
    private const val CHUNK_BYTES = 128 * 1024

    /** "" gives one empty chunk, so a last chunk is always sent. */
    fun split(s: String): List<ByteArray> {
        val bytes = s.toByteArray(Charsets.UTF_8)
        if (bytes.isEmpty()) {
            return listOf(bytes)
        }
        return (bytes.indices step CHUNK_BYTES).map { bytes.copyOfRange(it, minOf(it + CHUNK_BYTES, bytes.size)) }
    }
}
