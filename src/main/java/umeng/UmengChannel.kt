package umeng

typealias UmengChannel = settings.UmengChannel
