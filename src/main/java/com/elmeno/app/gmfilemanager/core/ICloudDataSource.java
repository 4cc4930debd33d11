/*
 * Adds cloud-provider concerns to IDataSource: authentication, a token, user info, and downloading
 * a FileItem to a local path. Listing through getFilesAsync returns nothing, so its results must
 * arrive some other way.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.UserInfo;

public interface ICloudDataSource extends IDataSource {

  void authentication();
  String getProviderName();

 void setToken(String token);

    UserInfo getUserInfo();


  void getFilesAsync(String path, int sortType);

  FileItem download(FileItem item,String path,int category);

}
