/*
 * Turns an incoming MessagesBean into display-ready form. Data flows through generateChatMsg,
 * which fills the session id, queues a database save and applies template text. It then splits the
 * message into segments and maps each segment to a matching AttachmentBean or to itself.
 * Attachment thumbnails carried as base64 are decoded into downsampled drawables. The code reads
 * shared SDK state (context, session id, email) from IMSdk.
 */
package com.im.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import com.im.sdk.IMSdk
import com.im.sdk.bean.AttachmentBean
import com.im.sdk.bean.MessagesBean
import com.im.sdk.bean.db.ChatMessage
import com.im.sdk.bean.db.DBManager
import com.luck.picture.lib.tools.ScreenUtils

import app.utils.StringUtil

import java.io.ByteArrayInputStream
import java.lang.ref.SoftReference

object ProcessMsgDataUtil {

    /**
     * Any template makes this return true; only source 2 with a "text" data type (case ignored)
     * also overwrites message with the template data's string form.
     */
    fun checkTemplate(item: MessagesBean): Boolean {
        var template = item.template
        if(template != null){
            if(item.source == 2 && "text".equals(template.dataType,true)){
                item.message = template.data.toString()
            }
            return true
        }
        return false
    }

    /**
     * itemType Int.MIN_VALUE marks messages that generateChatMsg returns untouched, before any
     * save or parsing.
     */
    fun checkQuestion(item: MessagesBean): Boolean {
        return Int.MIN_VALUE == item.itemType
    }

    /**
     * On the main thread the call re-posts itself through RxJavaUtil.observerCallable and returns
     * at once. The repeat runs on an IO thread, where isMainThread is false, so the insert happens
     * there. Callers cannot assume the row exists when this returns.
     */
    fun insertChatMessage(context: Context, msg: MessagesBean?) {
        if(isMainThread()){
            //后台线程执行，防止主线程阻塞
            RxJavaUtil.observerCallable {
               insertChatMessage(context, msg)
               return@observerCallable true
            }
            return
        }
        var chatMsg = ChatMessage(msg)
        // A missing email is filled from the SDK, or left empty if the SDK instance is null.
        if(ImUtils.isEmpty(chatMsg.email)) {
            chatMsg.email = if (IMSdk.instance() != null) IMSdk.email else ""
        }
        if (chatMsg.saveTime == 0L) {
            chatMsg.saveTime = System.currentTimeMillis()
        }
        //消息插入数据库
        DBManager.insertMsg(context.applicationContext, chatMsg)
        DBManager.insertAttachment(context.applicationContext, chatMsg.attachments);
    }

    fun generateChatMsg(bean: MessagesBean?,email:String?): MessagesBean? {
        return generateChatMsg(false,bean,email)
    }

    /**
     * Returns null for a null bean or one with neither id nor msgid. Non-history messages are
     * queued for saving before the template and segment steps change the bean. A template makes
     * the bean the result even with empty content; otherwise a result needs non-empty message
     * text.
     */
    fun generateChatMsg(isHistory: Boolean,bean: MessagesBean?,email:String?): MessagesBean? {
        var chatMsg: MessagesBean? = null
        bean?.let {
            if (!it.id.isNullOrEmpty() ||  !it.msgid.isNullOrEmpty()) {
                if(it.curSessionId.isNullOrEmpty()){
                    //如果当前会话为空，填充当前会话id，如果不为空使用当前会话id
                    it.curSessionId = IMSdk.curSessionId;
                }
                if (checkQuestion(it)) {
                    return it;
                }
                if(!isHistory){
                    insertChatMessage(IMSdk.context, it);
                }
                if (checkTemplate(it)) {
                    chatMsg = it;
                }
                val content = it.message
                if (StringUtil.isNotEmpty(content)) {
                    if(ImUtils.isEmpty(it.msgid)){
                        //没有消息id时，用创建时间作为消息id
                        it.msgid = it.createTime.toString();
                    }
                    // Example: a message with no msgid and createTime 42 gets msgid "42" just
                    // above; every segment returned here becomes a key of attachementHashMap.
                    val messages = ImUtils.findAttache(content)
                    it.messageList = messages;
                    it.email = email;
                    val attacheMaps = HashMap<String, Any?>()
                    it.attachementHashMap = attacheMaps
                    val attachments = it.attachment
                    if (attachments != null && attachments.size > 0) {
                        attachAttachments(it, messages,attacheMaps,attachments);
                    } else {
                        // Without an attachment list every segment maps to itself, and
                        // hasAttchment becomes true once any segment yields a non-empty attachment
                        // id.
                        var hasAttchment = false;
                        messages.forEach {
                            attacheMaps[it] = it
                            val id = ImUtils.findAttacheId(it)
                            if(!hasAttchment){
                                hasAttchment = StringUtil.isNotEmpty(id)
                            }
                        }
                        it.hasAttchment = hasAttchment
                    }
                    chatMsg = it;
                }
            }
        }
        return chatMsg;
    }

    /**
     * For each segment, the first attachment whose id equals the segment's attachment id is stored
     * under that segment. found stays true only when nothing matched, and then the segment maps to
     * itself. hasAttchment is only ever set to true here.
     */
    fun attachAttachments(
        msg: MessagesBean,
        messageList : List<String>,
        attachements: HashMap<String, Any?>,
        attachments: List<AttachmentBean>) {
         messageList.forEach {
             var found = true
             var attacheId = ImUtils.findAttacheId(it)
              for (attachment in attachments){
                  if (attacheId == attachment.id) {
                      msg.hasAttchment = true
                      var findBase64 = ImUtils.findBase64(attachment.thumbnail)
                      // 缩略图数据不完整时只映射附件，不生成缩略图
                      if(findBase64.size <= 3){
                          attachements[it] = attachment
                          found = false
                          break
                      }
                      try {
                          // Element 3 of findBase64's result is decoded as the image bytes, which
                          // is why at least four parts are required above.
                          var imgBytes = StringUtil.decodeBase64(findBase64[3])
                          var bitmap = byteToBitmap(
                              imgBytes,
                              attachment.width,
                              attachment.height
                          )
                          bitmap?.run {
                              attachment.thumDrawable = BitmapDrawable(IMSdk.context.resources, bitmap)
                           }
                      } catch (e: Throwable) {
                          e.printStackTrace();
                      }
                      attachements[it] = attachment
                      // 标记已经找到附件，并赋值了附件
                      found = false
                      break;
                  }
              }
              if(found){
                  attachements[it] = it;
              }
         }
    }

    /**
     * Decodes using the sample size from calculateInSampleSize; a null array or undecodable data
     * gives null.
     */
    fun byteToBitmap(imgByte: ByteArray?, width: Int, height: Int): Bitmap? {
        if(imgByte == null){
            return null;
        }
        var options : BitmapFactory.Options = BitmapFactory.Options()
        options.inSampleSize = calculateInSampleSize(width, height)
        ByteArrayInputStream(imgByte).use {
            var bitmap =  BitmapFactory.decodeStream(it, null, options)
            return SoftReference(bitmap).get();
        }
    }

    /**
     * The target box is 100 by 140 dp, or raw pixels before the SDK is initialised. A zero side
     * becomes the target, whose half never exceeds it, so the result is then 1. Example with raw
     * targets and an 800 by 1120 image: the halves are 400 and 560, and the loop goes 1, 2, 4,
     * stopping because 400/4 is not above 100. That gives 4, a 200 by 280 bitmap. For 50 by 1000,
     * half width 25 fails the loop test, so the result is 1.
     */
    fun calculateInSampleSize(width: Int, height: Int):Int {
        val reqHeight = if (IMSdk.isInitialize()) ScreenUtils.dip2px(
            IMSdk.context,
            140f
        ) else 140
        val reqWidth = if (IMSdk.isInitialize()) ScreenUtils.dip2px(
            IMSdk.context,
            100f
        ) else 100
        var reHeight = if(height == 0) reqHeight else height;
        var reWidth = if(width == 0) reqWidth else width;
        var inSampleSize = 1
        if (reHeight > reqHeight || reWidth > reqWidth) {
            var halfHeight = reHeight / 2
            var halfWidth = reWidth / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight
                && halfWidth / inSampleSize > reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
