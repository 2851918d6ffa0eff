package app.options

typealias ServiceOptions = com.mivario.clash.service.models.VpnOptions
