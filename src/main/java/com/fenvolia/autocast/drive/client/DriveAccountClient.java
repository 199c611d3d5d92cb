/*
 * Looks up a Drive file by id in the signed-in account; SpeakOutputProvider uses a 404 from this
 * call to tell that its saved speech file was deleted.
 */
package com.fenvolia.autocast.drive.client;

import com.fenvolia.autocast.drive.client.json.DriveMetadata;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Drive v3 metadata of a file in the signed-in account; fails (404) when the file is gone.
 */
@RetrofitFenvolia(ServiceName = "Google Drive")
@AuthorizationGoogle(Scopes = {DriveClients.SCOPE_DRIVE_FILE})
public interface DriveAccountClient {
    @GET("drive/v3/files/{fileId}")
    Single<DriveMetadata> getMetadata(@Path("fileId") String fileId);
}
