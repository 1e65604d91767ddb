package config;

public class AppConstants {
    public static String folderName = "PhotoPeNaam";
    public static String appFolderName = folderName;
}
