package com.dornemex.xuntong.lightapp.runtime.sa.operation.data

/**
 * Posted on the bus when the common apps switch between one line (1) and two.
 */
class WorkBenchTwoLineEvent(val line: Int)
