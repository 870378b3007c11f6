/*
 * Delegates every ISocketProcess call to a replaceable implementation, defaulting to
 * SocketIOProcess, behind one process-wide helper instance.
 */
package com.im.sdk.socket

import com.im.sdk.intf.Callback
import io.socket.client.Socket

class SocketProcessHelper : ISocketProcess {
    private object Internal {
        /**
         * Created once, on first access to Internal, giving a single shared helper.
         */
        var helper: SocketProcessHelper = SocketProcessHelper()
    }

    private var socketProcess: ISocketProcess = SocketIOProcess()
    override fun connected(): Boolean {
        return socketProcess.connected()
    }

    override fun disConnect() {
        socketProcess.disConnect()
    }

    override fun getSocket(): Socket {
        return socketProcess.getSocket()
    }

    override fun initSocket(iSocketCallback: Callback) {
        socketProcess.initSocket(iSocketCallback)
    }

    override fun sendMessage(event: String, eventType: Int, params: Any, iSocketCallback: ISocketCallback) {
        socketProcess.sendMessage(event, eventType, params, iSocketCallback)
    }

    companion object {
        @JvmStatic
        fun createProcessor(process: ISocketProcess) {
            setSocketProcess(process)
        }

        fun getHelper(): SocketProcessHelper {
            return Internal.helper
        }

        fun setSocketProcess(socketProcess: ISocketProcess) {
            // Swaps the delegate on the shared helper only; a socket held by the previous delegate
            // stays as it was.
            getHelper().socketProcess = socketProcess
        }
    }
}
