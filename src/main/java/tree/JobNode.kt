package tree

import com.galvonex.contact.jobtitle.entity.JobTitleEntity

/**
 * A job title, the root of the people who hold it; expanded once its people are listed.
 */
class JobNode(data: JobTitleEntity, var isExpanded: Boolean) : BaseNode<JobTitleEntity>(data)
