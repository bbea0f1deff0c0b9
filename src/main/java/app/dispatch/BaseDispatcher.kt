package app.dispatch

import a9.t0_2
import a9.w_2

open abstract class BaseDispatcher constructor(): t0_2(), w_2 {

}
