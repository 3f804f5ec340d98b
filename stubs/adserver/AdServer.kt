// Stand-in for the ad server, which can't be had here: an HTTP server on 127.0.0.1 at a free port, reached
// through the JVM's HTTP proxy. An ad request gets {"image": "<its banner address>"}, or {} for is_buy=1;
// the banner address gets a solid-colour PNG.
package adserver

import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO

class AdServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val query = (uri.rawQuery ?: "").split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
            val (type, body) = when {
                uri.path == BANNER_PATH -> "image/png" to banner()
                query["is_buy"] == "1" -> "application/json" to "{}".toByteArray()
                else -> "application/json" to "{\"image\": \"http://127.0.0.1:$port$BANNER_PATH\"}".toByteArray()
            }
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    /** Points the JVM's HTTP proxy at this server, so that every http address reaches it. */
    fun useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    fun stop() = server.stop(0)

    private fun banner(): ByteArray {
        val image = BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color(0xE6, 0x51, 0x00)
        graphics.fillRect(0, 0, image.width, image.height)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        const val BANNER_PATH = "/stub-banner.png"
    }
}
