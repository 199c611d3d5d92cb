/*
 * Declares the two Drive upload calls that SpeakOutputProvider needs: create sends metadata and
 * content in one request, and update replaces only the content of an existing file.
 */
package com.fenvolia.autocast.drive.client;

import com.fenvolia.autocast.drive.client.json.DriveMetadata;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import io.reactivex.Single;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Drive v3 file uploads: a new file (multipart/related: UploadBody metadata, then the content), or
 * new content for an existing file.
 */
@RetrofitFenvolia(ServiceName = "Google Drive")
@AuthorizationGoogle(Scopes = {DriveClients.SCOPE_DRIVE_FILE})
public interface DriveFileClient {
    @POST("upload/drive/v3/files?uploadType=multipart")
    Single<DriveMetadata> create(@Body MultipartBody metadataAndContent);

    // uploadType=media carries no metadata, so the file keeps its name and sharing and only its
    // content changes.
    @PATCH("upload/drive/v3/files/{fileId}?uploadType=media")
    Single<DriveMetadata> update(@Path("fileId") String fileId, @Body RequestBody content);
}
