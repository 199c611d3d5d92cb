/*
 * Adds a permission to a Drive file by id. SpeakOutputProvider calls it once, right after creating
 * its speech file, so the Cast device can fetch the file without signing in.
 */
package com.fenvolia.autocast.drive.client;

import com.fenvolia.autocast.drive.client.json.DrivePermissionsResult;
import com.fenvolia.autocast.drive.client.json.DrivePermissionsV3MakeFilePublic;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Drive v3 permissions: lets anyone with the link read a file, so a Cast device can stream it.
 */
@RetrofitFenvolia(ServiceName = "Google Drive")
@AuthorizationGoogle(Scopes = {DriveClients.SCOPE_DRIVE_FILE})
public interface DriveStreamClient {
    @POST("drive/v3/files/{fileId}/permissions")
    Single<DrivePermissionsResult> addPermission(@Path("fileId") String fileId, @Body DrivePermissionsV3MakeFilePublic permission);
}
