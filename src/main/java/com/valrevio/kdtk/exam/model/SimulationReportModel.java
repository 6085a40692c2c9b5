package com.valrevio.kdtk.exam.model;

/**
 * 模拟考试报告
 */
public class SimulationReportModel extends ZhentiReportModel {
}
