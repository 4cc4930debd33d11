/* The server reads this file as one line and puts the device's language in after the first colon. */
var fileManagerConfig = {
    defaultLang:
    apiUrl: 'api',
    uploadUrl: 'upload',
    downloadUrl: '?action=download&path='
};
