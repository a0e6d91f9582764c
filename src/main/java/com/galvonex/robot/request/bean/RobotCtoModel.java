package com.galvonex.robot.request.bean;

public class RobotCtoModel {
}
