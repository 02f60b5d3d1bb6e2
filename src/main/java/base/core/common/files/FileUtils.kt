package base.core.common.files

import com.vk.core.util.AppContextHolder
import java.io.File
import java.util.zip.ZipInputStream

object FileUtils {

    /** The logs folder in the app's own storage. */
    @JvmStatic
    fun getInternalLogsDir(): File = File(AppContextHolder.context.filesDir, "logs")

    /** The app's folder in shared storage (its own files folder where there is none). */
    @JvmStatic
    fun getVKDir(): File = AppContextHolder.context.getExternalFilesDir(null) ?: AppContextHolder.context.filesDir

    @JvmStatic
    fun isFileExists(path: String?): Boolean = path != null && File(path).exists()

    /**
     * Unpacks [zip] into [outputDir] and returns the names of the files unpacked; [deleteZip]
     * removes the archive afterwards.
     */
    @JvmStatic
    fun unzip(outputDir: File, zip: File, deleteZip: Boolean): Iterable<String> {
        val names = ArrayList<String>()
        ZipInputStream(zip.inputStream()).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                val out = File(outputDir, entry.name)
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { input.copyTo(it) }
                    names.add(entry.name)
                }
            }
        }
        if (deleteZip) zip.delete()
        return names
    }

    @JvmStatic
    fun readFile(file: File): String = file.readText()
}
