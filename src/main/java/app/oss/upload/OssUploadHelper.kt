/*
 * Uploads files to an object storage bucket through one shared client. init must run before
 * uploadFile. It creates the client on the first call and only swaps in new temporary credentials
 * on later calls. uploadFile builds a per-user object key and starts an asynchronous put.
 * PutObjectCallback then reports either the local path and key, or a bare error.
 */
package app.oss.upload

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

object OssUploadHelper {
    /**
     * Stays null until init runs; uploadFile reports an error while it is null.
     */
    var ossClient: OSSClient? = null
    const val endpoint = "https://oss-cn-zhangjiakou.aliyuncs.com"
    const val bucketName = "your-bucket-name"
    const val timeoutMillis = 10000
    const val avatarPathPrefix = "image/avatar/"
    fun init(
        context: Context,
        accessKeyId: String,
        secretKeyId: String,
        securityToken: String,
        block: () -> Unit
    ) {
        // Only the first call creates the client. Later calls keep the existing client but hand it
        // the fresh STS credentials, and block runs every time.
        if (ossClient == null) {

            val credentialProvider = OSSStsTokenCredentialProvider(
                accessKeyId,
                secretKeyId,
                securityToken
            )

            val config = ClientConfiguration()
            config.setConnectionTimeout(timeoutMillis) // 连接超时
            config.setSocketTimeout(timeoutMillis) // socket超时
            config.setMaxConcurrentRequest(5) // 最大并发请求数
            config.setMaxErrorRetry(2) // 失败后最大重试次数

            // A system property named oss.endpoint, when set, overrides the constant endpoint.
            ossClient = OSSClient(context, System.getProperty("oss.endpoint") ?: endpoint, credentialProvider, config)
        } else ossClient?.updateCredentialProvider(OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken))
        // Runs in both branches, once the client exists or has new credentials.
        block.invoke()
    }

    fun uploadFile(
        isTest: Boolean,
        userId: String,
        fileName: String,
        uploadFilePath: String,
        error: () -> Unit,
        success: (filePath: String, fileUrl: String) -> Unit
    ) {
        // For example, userId 42, isTest true, fileName a.jpg and a clock of 1234 give the key
        // image/avatar/42/test/1234.a.jpg.
        var objectKey = avatarPathPrefix + "${userId}/"
        if (isTest) objectKey += "test/"
        objectKey += "${System.currentTimeMillis()}.${fileName}"
        // Without init, error runs at once on the calling thread and nothing is sent.
        val ossClient = ossClient ?: run {
            error.invoke()
            return
        }
        val put = PutObjectRequest(
            bucketName,
            objectKey, uploadFilePath
        )
        // Returns at once; the outcome arrives later through the callback.
        ossClient.asyncPutObject(
            put,
            PutObjectCallback(error, success)
        )
    }

    class PutObjectCallback(
        private val error: () -> Unit,
        private val callback: (filePath: String, fileUrl: String) -> Unit
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
            // A success with no request still counts as an error, since there is no path or key to
            // report.
            request ?: run {
                error.invoke()
                return
            }
            // The second value is the object key inside the bucket, not a full address with the
            // endpoint.
            callback.invoke(
                request.uploadFilePath,
                request.objectKey
            )
        }

        override fun onFailure(
            request: PutObjectRequest?,
            clientExcepion: ClientException?,
            serviceException: ServiceException?
        ) {
            // Client and service failures both become the same bare error, and their exceptions
            // are dropped.
            error.invoke()
        }
    }
}
