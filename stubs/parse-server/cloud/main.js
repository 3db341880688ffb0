// Cloud code of the local Parse server: the functions the app calls with ParseCloud.
