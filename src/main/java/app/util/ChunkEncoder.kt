/*
 * Splits a string's UTF-8 bytes into fixed-size chunks and joins them back. Decoding happens only
 * after joining, because a chunk boundary can fall inside a multibyte character.
 */
package app.util

import java.io.ByteArrayOutputStream

/** Cuts a string into binder-sized chunks; the receiver concatenates the bytes and decodes UTF-8. */
object ChunkEncoder {
    private const val CHUNK_BYTES = 128 * 1024

    /** "" gives one empty chunk, so a last chunk is always sent. */
    fun split(s: String): List<ByteArray> {
        val bytes = s.toByteArray(Charsets.UTF_8)
        if (bytes.isEmpty()) {
            return listOf(bytes)
        }
        // With 300000 bytes the chunks start at 0, 131072 and 262144, giving chunks of 131072,
        // 131072 and 37856 bytes.
        return (bytes.indices step CHUNK_BYTES).map { bytes.copyOfRange(it, minOf(it + CHUNK_BYTES, bytes.size)) }
    }

    /** Joins the chunks in order and decodes them as one UTF-8 string. */
    @JvmStatic
    fun join(chunks: List<*>): String {
        val out = ByteArrayOutputStream()
        chunks.forEach { out.write(it as ByteArray) }
        return String(out.toByteArray(), Charsets.UTF_8)
    }
}
